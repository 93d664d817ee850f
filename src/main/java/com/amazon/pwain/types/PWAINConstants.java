/*
 * Gathers the parameter names, fixed values and per-operation key lists shared by signing, payment
 * URLs, signature checks, refunds and order listing. Each operation pairs a mandatory and an
 * optional list, the shape ParameterValidator takes to accept or reject a caller's map.
 * SDK_TO_MWS_MAPPING pairs the refund-related SDK keys with MWS field names. The class holds only
 * static data and cannot be instantiated.
 */
package com.amazon.pwain.types;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PWAINBackendSDK constants.
 */
public final class PWAINConstants {

    /**
     * Algorithm name javax.crypto.Mac accepts; the test computes the expected signature with this
     * same name.
     */
    public static final String SIGNATURE_METHOD_VALUE = "HmacSHA256";
    public static final String SIGNATURE_VERSION_VALUE = "2";

    /**
     * Names of signing fields placed in a signed parameter map; the test finds AWSAccessKeyId and
     * sellerId with the merchant's values after decrypting a payload.
     */
    public static final String SIGNATURE_METHOD = "SignatureMethod";
    public static final String SIGNATURE_VERSION = "SignatureVersion";
    public static final String SELLER_ID = "sellerId";
    public static final String AWS_ACCESS_KEY = "AWSAccessKeyId";
    public static final String AWS_SECRET_KEY = "awsSecretKeyId";


    /**
     * Appended to the payment endpoint host by PayloadUtil.constructPaymentUrl, ahead of the
     * question mark and the query.
     */
    public static final String INITIATE_PAYMENT_PATH = "/initiatePayment";
    /**
     * Key under which the computed signature travels in a signed request map; the test removes it
     * before re-signing the rest to compare.
     */
    public static final String CALCULATED_SIGNATURE = "Signature";
    /**
     * The test checks only that startTime is all digits.
     */
    public static final String START_TIME = "startTime";
    /**
     * iv, key and payload name the three form fields of an encrypted result: the AES-GCM IV, the
     * RSA-wrapped AES key and the AES-encrypted signed parameters, each Base64, as the test
     * decrypts them.
     */
    public static final String IV = "iv";
    public static final String KEY = "key";
    public static final String PAYLOAD = "payload";

    // getPaymentURL & signAndEncrypt parameters
    public static final String ORDER_TOTAL_AMOUNT = "orderTotalAmount";
    public static final String TRANSACTION_TIMEOUT = "transactionTimeout";
    public static final String SELLER_NOTE = "sellerNote";
    public static final String SELLER_ORDER_ID = "sellerOrderId";
    public static final String ORDER_TOTAL_CURRENCY_CODE = "orderTotalCurrencyCode";
    public static final String REDIRECT_URL = "redirectUrl";
    public static final String IS_SANDBOX = "isSandbox";

    // verifySignature parameters
    public static final String AMAZON_ORDER_ID = "amazonOrderId";
    public static final String DESCRIPTION = "description";
    public static final String REASON_CODE = "reasonCode";
    public static final String STATUS = "status";
    public static final String TRANSACTION_DATE = "transactionDate";
    /**
     * Lowercase signature is the field a signed response carries, distinct from the request-side
     * Signature key above.
     */
    public static final String SIGNATURE = "signature";

    // refund parameters
    public static final String AMAZON_TRANSACTION_ID = "amazonTransactionId";
    /**
     * Names what the transaction id refers to; the test passes OrderReferenceId.
     */
    public static final String AMAZON_TRANSACTION_ID_TYPE = "amazonTransactionIdType";
    public static final String REFUND_AMOUNT = "refundAmount";
    public static final String REFUND_CURRENCY_CODE = "refundCurrencyCode";
    public static final String REFUND_REFERENCE_ID = "refundReferenceId";
    public static final String AMAZON_REFUND_ID = "amazonRefundId";

    // listOrderReference parameters
    public static final String START_TIME_CONSTRAINT = "Constraints.CaptureNow.FromExpirationTimeRange.StartTime";
    /**
     * These keys already use the dotted MWS form and have no entry in SDK_TO_MWS_MAPPING; callers
     * pass them as they stand.
     */
    public static final String END_TIME_CONSTRAINT = "Constraints.CaptureNow.FromExpirationTimeRange.EndTime";
    public static final String CAPTURE_NOW_CONSTRAINT = "Constraints.CaptureNow.CaptureNow";
    /**
     * Five fixed slots, indexes 0 to 4, allow filtering by up to five states; a sixth index is in
     * no list, so a ParameterValidator built from these lists rejects it as unknown.
     */
    public static final String ORDER_REFERENCE_STATUS_0 = "OrderReferenceStatusInList.0.State";
    public static final String ORDER_REFERENCE_STATUS_1 = "OrderReferenceStatusInList.1.State";
    public static final String ORDER_REFERENCE_STATUS_2 = "OrderReferenceStatusInList.2.State";
    public static final String ORDER_REFERENCE_STATUS_3 = "OrderReferenceStatusInList.3.State";
    public static final String ORDER_REFERENCE_STATUS_4 = "OrderReferenceStatusInList.4.State";
    /**
     * Token taken from one list page and passed back to fetch the next.
     */
    public static final String NEXT_TOKEN = "NextToken";

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String EMPTY_PATH = "/";
    /**
     * Matches the version segment of the namespace in the model package's XmlSchema.
     */
    public static final String AMAZON_PAYMENTS_API_VERSION = "2013-01-01";

    /**
     * Action carries which MWS operation a request performs; the four action names below are its
     * values.
     */
    public static final String ACTION = "Action";
    public static final String GET_REFUND_DETAILS_ACTION = "GetRefundDetails";
    public static final String REFUND_ACTION = "RefundPayment";
    public static final String LIST_ORDER_REFERENCE_ACTION = "ListOrderReference";
    public static final String LIST_ORDER_REFERENCE_BY_NEXT_TOKEN_ACTION = "ListOrderReferenceByNextToken";
    /**
     * Capitalised SellerId and Signature are the MWS spellings, distinct from the sellerId and
     * signature keys of the SDK's own signed maps.
     */
    public static final String REFUND_SELLER_ID = "SellerId";
    public static final String REFUND_SIGNATURE = "Signature";
    public static final String TIME_STAMP = "Timestamp";
    public static final String VERSION = "Version";
    public static final String CONTENT_TYPE = "ContentType";

    /**
     * Mandatory keys must be present with non-empty values; any key in neither the mandatory nor
     * the optional list makes ParameterValidator fail with INVALID_ARGUMENTS.
     */
    public static final List<String> SIGN_AND_ENCRYPT_MANDATORY_PARAMETERS
            = Arrays.asList(ORDER_TOTAL_AMOUNT, ORDER_TOTAL_CURRENCY_CODE, SELLER_ORDER_ID);

    public static final List<String> SIGN_AND_ENCRYPT_OPTIONAL_PARAMETERS
            = Arrays.asList(TRANSACTION_TIMEOUT, SELLER_NOTE, IS_SANDBOX);

    /**
     * A map with only the transaction id and its type passes these lists but fails the plain
     * sign-and-encrypt lists, which need the order total fields.
     */
    public static final List<String> SIGN_AND_ENCRYPT_GET_CHARGE_REQUEST_MANDATORY_PARAMETERS
            = Arrays.asList(AMAZON_TRANSACTION_ID, AMAZON_TRANSACTION_ID_TYPE);

    public static final List<String> SIGN_AND_ENCRYPT_GET_CHARGE_REQUEST_OPTIONAL_PARAMETERS
            = Arrays.asList(IS_SANDBOX);

    /**
     * Here signature is only optional, while the process-charge and charge-status lists below make
     * it mandatory.
     */
    public static final List<String> VERIFY_SIGNATURE_MANDATORY_PARAMETERS
            = Arrays.asList(DESCRIPTION, REASON_CODE, STATUS);

    public static final List<String> VERIFY_SIGNATURE_OPTIONAL_PARAMETERS =
            Arrays.asList(TRANSACTION_DATE, ORDER_TOTAL_AMOUNT, ORDER_TOTAL_CURRENCY_CODE, SIGNATURE,SELLER_ORDER_ID, AMAZON_ORDER_ID);

    public static final List<String> VERIFY_PROCESS_CHARGE_RESPONSE_SIGNATURE_MANDATORY_PARAMETERS
            = Arrays.asList(DESCRIPTION, REASON_CODE, STATUS, SIGNATURE);

    public static final List<String> VERIFY_PROCESS_CHARGE_RESPONSE_SIGNATURE_OPTIONAL_PARAMETERS
            = Arrays.asList(TRANSACTION_DATE, ORDER_TOTAL_AMOUNT, ORDER_TOTAL_CURRENCY_CODE, SELLER_ORDER_ID, AMAZON_ORDER_ID);

    /**
     * Without amazonTransactionIdType a charge-status map fails validation with INVALID_ARGUMENTS
     * before any signature comparison matters.
     */
    public static final List<String> VERIFY_CHARGE_STATUS_SIGNATURE_MANDATORY_PARAMETERS
            = Arrays.asList(AMAZON_TRANSACTION_ID, AMAZON_TRANSACTION_ID_TYPE, STATUS, SIGNATURE);

    public static final List<String> VERIFY_CHARGE_STATUS_SIGNATURE_OPTIONAL_PARAMETERS
            = Arrays.asList(DESCRIPTION, REASON_CODE, TRANSACTION_DATE, ORDER_TOTAL_AMOUNT, ORDER_TOTAL_CURRENCY_CODE);

    /**
     * The sign-and-encrypt keys plus a mandatory redirectUrl, which the test sees appended
     * unencrypted after the iv field.
     */
    public static final List<String> GET_PAYMENT_URL_MANDATORY_PARAMETERS
            = Arrays.asList(ORDER_TOTAL_AMOUNT, ORDER_TOTAL_CURRENCY_CODE, SELLER_ORDER_ID, REDIRECT_URL);

    public static final List<String> GET_PAYMENT_URL_OPTIONAL_PARAMETERS
            = Arrays.asList(TRANSACTION_TIMEOUT, SELLER_NOTE, IS_SANDBOX);

    /**
     * A refund needs all five keys; a map with only refundAmount is rejected.
     */
    public static final List<String> REFUND_MANDATORY_PARAMETERS
            = Arrays.asList(AMAZON_TRANSACTION_ID, AMAZON_TRANSACTION_ID_TYPE,REFUND_AMOUNT ,REFUND_CURRENCY_CODE,REFUND_REFERENCE_ID);

    public static final List<String> REFUND_OPTIONAL_PARAMETERS
            = Arrays.asList(IS_SANDBOX);

    public static final List<String> GET_REFUND_DETAILS_MANDATORY_PARAMETERS
            = Arrays.asList(AMAZON_REFUND_ID);

    public static final List<String> GET_REFUND_DETAILS_OPTIONAL_PARAMETERS
            = Arrays.asList(IS_SANDBOX);

    /**
     * Both time bounds are mandatory; capture-now and the status slots are optional filters.
     */
    public static final List<String> LIST_ORDER_REFERENCE_DETAILS_MANDATORY_PARAMETERS
            = Arrays.asList(START_TIME_CONSTRAINT, END_TIME_CONSTRAINT);

    public static final List<String> LIST_ORDER_REFERENCE_DETAILS_OPTIONAL_PARAMETERS
            = Arrays.asList(CAPTURE_NOW_CONSTRAINT, ORDER_REFERENCE_STATUS_0, ORDER_REFERENCE_STATUS_1,
            ORDER_REFERENCE_STATUS_2, ORDER_REFERENCE_STATUS_3, ORDER_REFERENCE_STATUS_4, IS_SANDBOX);

    public static final List<String> LIST_ORDER_REFERENCE_DETAILS_BY_NEXT_TOKEN_MANDATORY_PARAMETERS
            = Arrays.asList(NEXT_TOKEN);

    public static final List<String> LIST_ORDER_REFERENCE_DETAILS_BY_NEXT_TOKEN_OPTIONAL_PARAMETERS
            = Arrays.asList(IS_SANDBOX);

    /**
     * Filled once in the static block below, before any other code can read it.
     */
    public static final Map<String, String> SDK_TO_MWS_MAPPING = new HashMap<String, String>();

    static {
        SDK_TO_MWS_MAPPING.put(AMAZON_TRANSACTION_ID, "AmazonTransactionId");
        SDK_TO_MWS_MAPPING.put(AMAZON_TRANSACTION_ID_TYPE, "AmazonTransactionIdType");
        // Amount and currency map to two dotted sub-fields of a single RefundAmount structure.
        SDK_TO_MWS_MAPPING.put(REFUND_AMOUNT, "RefundAmount.Amount");
        SDK_TO_MWS_MAPPING.put(REFUND_CURRENCY_CODE, "RefundAmount.CurrencyCode");
        SDK_TO_MWS_MAPPING.put(REFUND_REFERENCE_ID,"RefundReferenceId");
        SDK_TO_MWS_MAPPING.put(AMAZON_REFUND_ID,"AmazonRefundId");
    }


    // Disallow external construction
    private PWAINConstants() {
        // Throws even if reflection reaches the private constructor, so no instance can exist.
        throw new AssertionError();
    }
}
