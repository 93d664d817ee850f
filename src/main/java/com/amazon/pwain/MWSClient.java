/*
 * Turns SDK-named parameter maps into signed MWS POST requests and parses the answers into typed
 * results. Each public method passes its action name and the caller's map to send. It then hands
 * the raw Response to the matching Parser method. send renames keys through the SDK-to-MWS mapping
 * and adds the action, the merchant's access key and seller id, the signature settings, a
 * timestamp and the API version. It then signs the whole map and posts it to the endpoint read
 * from the pwain.mws.endpoint system property.
 */
package com.amazon.pwain;

import com.amazon.pwain.mws.Parser;
import com.amazon.pwain.mws.model.GetRefundDetailsResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceByNextTokenResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceResponseData;
import com.amazon.pwain.mws.model.RefundResponse;
import com.amazon.pwain.types.MerchantConfiguration;
import com.amazon.pwain.types.PWAINConstants;
import com.amazon.pwain.types.Response;
import com.amazon.pwain.util.PayloadUtil;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends signed MWS requests and parses their answers.
 */
public class MWSClient {

    private static final String PATH = "/OffAmazonPayments/" + PWAINConstants.AMAZON_PAYMENTS_API_VERSION;

    private static final String SANDBOX_PATH = "/OffAmazonPayments_Sandbox/" + PWAINConstants.AMAZON_PAYMENTS_API_VERSION;

    private final MerchantConfiguration merchantConfiguration;

    private final Signer signer;

    public MWSClient(MerchantConfiguration merchantConfiguration, Signer signer) {
        this.merchantConfiguration = merchantConfiguration;
        this.signer = signer;
    }

    public RefundResponse refund(Map<String, String> parameters) throws PWAINException {
        return Parser.getRefundData(send(PWAINConstants.REFUND_ACTION, parameters));
    }

    public GetRefundDetailsResponseData getRefundDetails(Map<String, String> parameters) throws PWAINException {
        return Parser.getRefundDetailsData(send(PWAINConstants.GET_REFUND_DETAILS_ACTION, parameters));
    }

    public ListOrderReferenceResponseData listOrderReference(Map<String, String> parameters) throws PWAINException {
        return Parser.listOrderReferenceResponseData(send(PWAINConstants.LIST_ORDER_REFERENCE_ACTION, parameters));
    }

    public ListOrderReferenceByNextTokenResponseData listOrderReferenceByNextToken(Map<String, String> parameters)
            throws PWAINException {
        return Parser.listOrderReferenceByNextTokenResponseData(
                send(PWAINConstants.LIST_ORDER_REFERENCE_BY_NEXT_TOKEN_ACTION, parameters));
    }

    /**
     * POSTs the parameters, under their MWS names, with the action, the merchant's keys and the
     * signature. isSandbox is not sent: "true" picks the sandbox path.
     */
    private Response send(String action, Map<String, String> parameters) throws PWAINException {
        // The path starts as production and changes only when an isSandbox entry is met; the same
        // value goes into both the signature and the URL, so the two always agree.
        String path = PATH;
        Map<String, String> query = new HashMap<String, String>();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (PWAINConstants.IS_SANDBOX.equals(parameter.getKey())) {
                // Any value other than the exact string "true", including null or "TRUE", keeps
                // the production path.
                path = "true".equals(parameter.getValue()) ? SANDBOX_PATH : PATH;
            } else {
                String mwsName = PWAINConstants.SDK_TO_MWS_MAPPING.get(parameter.getKey());
                // A key with no entry in SDK_TO_MWS_MAPPING is sent under its own name, so unknown
                // parameters still reach the request.
                query.put(mwsName == null ? parameter.getKey() : mwsName, parameter.getValue());
            }
        }
        // These entries are added after the caller's, so a caller key that maps to one of these
        // names is overwritten here.
        query.put(PWAINConstants.ACTION, action);
        query.put(PWAINConstants.AWS_ACCESS_KEY, merchantConfiguration.getAwsAccessKeyId());
        query.put(PWAINConstants.REFUND_SELLER_ID, merchantConfiguration.getSellerId());
        query.put(PWAINConstants.SIGNATURE_METHOD, PWAINConstants.SIGNATURE_METHOD_VALUE);
        query.put(PWAINConstants.SIGNATURE_VERSION, PWAINConstants.SIGNATURE_VERSION_VALUE);
        // Instant.toString gives an ISO-8601 instant in UTC with a trailing Z.
        query.put(PWAINConstants.TIME_STAMP, Instant.now().toString());
        query.put(PWAINConstants.VERSION, PWAINConstants.AMAZON_PAYMENTS_API_VERSION);

        String mwsEndpoint = PWAINConfiguration.getMWSEndPoint();
        // The signature covers the map as it stands before the signature entry exists, so this
        // must be the last put; anything added afterwards would make the posted parameters differ
        // from the signed ones.
        query.put(PWAINConstants.REFUND_SIGNATURE,
                signer.signParameters(query, PWAINConstants.HTTP_POST, mwsEndpoint, path));
        return PayloadUtil.httpSendRequest(PWAINConstants.HTTP_POST, "https://" + mwsEndpoint + path,
                PayloadUtil.formatParameters(query), null);
    }
}
