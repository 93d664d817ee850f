package com.amazon.pwain;

import com.amazon.pwain.encryptor.AESGCMEncryptor;
import com.amazon.pwain.encryptor.Encryptor;
import com.amazon.pwain.encryptor.KeyProvider;
import com.amazon.pwain.encryptor.RandomDataKeyProvider;
import com.amazon.pwain.ipn.NotificationProcessor;
import com.amazon.pwain.ipn.model.Notification;
import com.amazon.pwain.manager.RecordManager;
import com.amazon.pwain.mws.model.GetRefundDetailsResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceByNextTokenResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceResponseData;
import com.amazon.pwain.mws.model.RefundResponse;
import com.amazon.pwain.types.CountMetricName;
import com.amazon.pwain.types.MerchantConfiguration;
import com.amazon.pwain.types.OperationName;
import com.amazon.pwain.types.PWAINConstants;
import com.amazon.pwain.util.PayloadUtil;
import com.amazon.pwain.validator.ParameterValidator;
import com.amazon.pwain.validator.Validator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>The API used by merchants to sign, encrypt and verify payment parameters and to call MWS.</p>
 *
 */
public final class PWAINBackendSDK {

    /**
     * Static and shared by all instances and by the static parseNotification.
     */
    private static PWAINLogger log = new PWAINLogger(PWAINBackendSDK.class);

    static {
        // Registers the shutdown hook that posts the last records.
        new PWAINBackendSDKBootstrap();
    }

    /**
     * The merchant key information
     */
    private MerchantConfiguration merchantConfiguration;

    /**
     * Signature computer
     */
    private Signer signer;

    /**
     * Client for MWS API calls
     */
    private MWSClient mwsClient;

    /**
     * Encryption utility
     */
    private Encryptor<Map<String, String>, Map<String, String>> encryptor;

    private static Validator<Map<String, String>> signAndEncryptValidator = new ParameterValidator(
            PWAINConstants.SIGN_AND_ENCRYPT_MANDATORY_PARAMETERS,
            PWAINConstants.SIGN_AND_ENCRYPT_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> signAndEncryptGetChargeStatusRequestValidator = new ParameterValidator(
            PWAINConstants.SIGN_AND_ENCRYPT_GET_CHARGE_REQUEST_MANDATORY_PARAMETERS,
            PWAINConstants.SIGN_AND_ENCRYPT_GET_CHARGE_REQUEST_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> verifySignatureValidator = new ParameterValidator(
            PWAINConstants.VERIFY_SIGNATURE_MANDATORY_PARAMETERS,
            PWAINConstants.VERIFY_SIGNATURE_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> verifyProcessChargeResponseSignatureValidator = new ParameterValidator(
            PWAINConstants.VERIFY_PROCESS_CHARGE_RESPONSE_SIGNATURE_MANDATORY_PARAMETERS,
            PWAINConstants.VERIFY_PROCESS_CHARGE_RESPONSE_SIGNATURE_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> verifyChargeStatusSignatureValidator = new ParameterValidator(
            PWAINConstants.VERIFY_CHARGE_STATUS_SIGNATURE_MANDATORY_PARAMETERS,
            PWAINConstants.VERIFY_CHARGE_STATUS_SIGNATURE_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> getPaymentUrlValidator = new ParameterValidator(
            PWAINConstants.GET_PAYMENT_URL_MANDATORY_PARAMETERS,
            PWAINConstants.GET_PAYMENT_URL_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> refundValidator = new ParameterValidator(
            PWAINConstants.REFUND_MANDATORY_PARAMETERS,
            PWAINConstants.REFUND_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> getRefundDetailsValidator = new ParameterValidator(
            PWAINConstants.GET_REFUND_DETAILS_MANDATORY_PARAMETERS,
            PWAINConstants.GET_REFUND_DETAILS_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> listOrderReferencesValidator = new ParameterValidator(
            PWAINConstants.LIST_ORDER_REFERENCE_DETAILS_MANDATORY_PARAMETERS,
            PWAINConstants.LIST_ORDER_REFERENCE_DETAILS_OPTIONAL_PARAMETERS);

    private static Validator<Map<String, String>> listOrderReferencesByNextTokenValidator = new ParameterValidator(
            PWAINConstants.LIST_ORDER_REFERENCE_DETAILS_BY_NEXT_TOKEN_MANDATORY_PARAMETERS,
            PWAINConstants.LIST_ORDER_REFERENCE_DETAILS_BY_NEXT_TOKEN_OPTIONAL_PARAMETERS);

    /**
     * Filled by double-brace initialization. Static fields initialize in source order, so the
     * validators above must stay declared before this map, or it would store null validators.
     */
    private static Map<OperationName, Validator<Map<String, String>>> signAndEncryptOperationValidators = new HashMap<OperationName, Validator<Map<String, String>>>() {
        {
            put(OperationName.SIGN_AND_ENCRYPT, signAndEncryptValidator);
            put(OperationName.SIGN_AND_ENCRYPT_GET_CHARGE_STATUS_REQUEST, signAndEncryptGetChargeStatusRequestValidator);
        }
    };

    /**
     * Read in the catch block of signAndEncryptParametersForOperation with the same operation used
     * for the validator lookup. Both maps must list the same operations.
     */
    private static Map<OperationName, CountMetricName> signAndEncryptOperationErrorMetrics = new HashMap<OperationName, CountMetricName>() {
        {
            put(OperationName.SIGN_AND_ENCRYPT, CountMetricName.SIGN_AND_ENCRYPT_ERROR);
            put(OperationName.SIGN_AND_ENCRYPT_GET_CHARGE_STATUS_REQUEST, CountMetricName.SIGN_AND_ENCRYPT_GET_CHARGE_REQUEST_ERROR);
        }
    };

    private KeyProvider keyProvider;

    /**
     * These marker values are searched for among the parameter values to choose which validator
     * checks a verification request.
     */
    private static final String VERIFY_PROCESS_CHARGE_RESPONSE = "VERIFY_PROCESS_CHARGE_RESPONSE";
    private static final String VERIFY_CHARGE_STATUS = "VERIFY_CHARGE_STATUS";
    /**
     * This key is removed from the parameters before validation and signing.
     */
    private static final String VERIFICATION_OPERATION_NAME = "verificationOperationName";

    private PWAINBackendSDK() {
        // Intentionally blank
    }

    /**
     * Create an instance of PWAINBackendSDK.
     *
     * @param mConfiguration the configuration for PayWithAmazon
     * @throws PWAINException in case any dependencies cannot be initialized
     */
    public PWAINBackendSDK(MerchantConfiguration mConfiguration) throws PWAINException {

        // A null configuration fails here with NullPointerException, before any shared field is
        // changed.
        RequestContext.getInstance().setSellerId(mConfiguration.getSellerId());

        // Each instance keeps its own configuration, signer, MWS client and encryptor.
        merchantConfiguration = mConfiguration;

        signer = new Signer(merchantConfiguration);
        mwsClient = new MWSClient(merchantConfiguration, signer);

        // Each construction creates a new key provider and a new encryptor built on it.
        keyProvider = new RandomDataKeyProvider();
        encryptor = new AESGCMEncryptor(keyProvider);

        // Reached only if the signer, client and encryptor were all built without throwing.
        RecordManager.addSellerId(mConfiguration.getSellerId());
    }

    /**
     * <p>Verify the signature sent by Amazon in the request.</p>
     *
     * @param paymentResponseParameters map of parameters returned by Amazon
     * @throws PWAINException in case signature cannot be verified.
     */
    public void verifySignature(Map<String, String> paymentResponseParameters) throws PWAINException {
        Long startTime = System.currentTimeMillis();
        log.fine("verifySignature input : " + paymentResponseParameters);
        // The request context is initialized before the try, so it is set even when validation
        // fails.
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.VERIFY_SIGNATURE);

        try {

            // Pick the validator matching the verification operation named in the parameters
            if (paymentResponseParameters.containsValue(VERIFY_PROCESS_CHARGE_RESPONSE)) {
                log.fine("received process charge response for verification ");
                // The operation marker is dropped from the caller's own map before validation and
                // signing, so it is never part of the signed set. The caller sees the map without
                // it afterwards. The same removal happens in every branch.
                paymentResponseParameters.remove(VERIFICATION_OPERATION_NAME);
                verifyProcessChargeResponseSignatureValidator.validate(paymentResponseParameters);
            } else if (paymentResponseParameters.containsValue(VERIFY_CHARGE_STATUS)) {
                log.fine("received charge status for verification ");
                paymentResponseParameters.remove(VERIFICATION_OPERATION_NAME);
                verifyChargeStatusSignatureValidator.validate(paymentResponseParameters);
            } else {
                paymentResponseParameters.remove(VERIFICATION_OPERATION_NAME);
                verifySignatureValidator.validate(paymentResponseParameters);
            }

            // Work on a copy so that removing the signature leaves the caller's map intact, and
            // the mismatch log below still prints it. The signature is recomputed over every
            // remaining parameter with POST and the PWAIN endpoint. These inputs must be the ones
            // the sender signed, or every check fails.
            Map<String, String> parameters = new HashMap<String, String>(paymentResponseParameters);
            // Separate the provided signature from the parameters that are signed
            String providedSignature = parameters.remove("signature");

            // Calculate signature using the provided parameters
            String calculatedSignature = signer.signParameters(parameters, "POST", PWAINConfiguration.getPWAINEndPoint(), null);

            // Return signature mismatch if they do not match
            if (!MessageDigest.isEqual(providedSignature.getBytes(StandardCharsets.UTF_8),
                    calculatedSignature.getBytes(StandardCharsets.UTF_8))) {
                // The byte comparison above uses MessageDigest.isEqual, whose running time does
                // not depend on where the bytes first differ. It therefore does not reveal how
                // much of a supplied signature matched.
                RecordManager.addCountMetrics(CountMetricName.SIGNATURE_MISMATCH, 1);
                log.warning("Signature Mismatch. providedSignature : " + providedSignature + " " +
                        "parameters : " + paymentResponseParameters);
                throw new PWAINException(PWAINException.ErrorCode.INVALID_SIGNATURE,
                        "Supplied signature does not match computed signature");
            }

        } catch (Exception e) {
            log.severe("Exception during verifySignature.", e);
            RecordManager.addCountMetrics(CountMetricName.VERIFY_SIGNATURE_ERROR, 1);
            throw e;
        } finally {
            // Runs on both success and failure, so TotalTime includes failed calls. Every public
            // method here records latency the same way.
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }
    }

    /**
     * <p>Sign and encrypt the parameters as required by Amazon.</p>
     *
     * <p>Sample Request: <br>
     * <pre>{@code
     *    Map<String, String> chargePaymentData = new HashMap<String, String>();
     *    chargePaymentData.put("currencyCode", "INR");
     *    chargePaymentData.put("amount", "90");
     *    chargePaymentData.put("chargeAmount.amount", "90.00");
     *    chargePaymentData.put("chargeAmount.currencyCode", "INR");
     *    chargePaymentData.put("chargePermissionId", "S00-0000000-0000000");
     *    chargePaymentData.put("captureNow", "true");
     *    chargePaymentData.put("softDescriptor", "Appinstall");
     *    chargePaymentData.put("chargePermissionType", "Recurring");
     * }</pre>
     * </p>
     *
     * @param parameters list of parameters as described above
     * @return the signed and encrypted query
     * @throws PWAINException in case there is an error while signing and encrypting
     */
    public String signAndEncryptParameters(Map<String, String> parameters) throws PWAINException {
        // Delegates with SIGN_AND_ENCRYPT, so this uses the general sign-and-encrypt validator and
        // error metric.
        return signAndEncryptParametersForOperation(parameters, OperationName.SIGN_AND_ENCRYPT);
    }

    /**
     * <p>Sign and encrypt the parameters as required by Amazon for a particular operation name.</p>
     *
     * <p>The operation can be {@link OperationName#SIGN_AND_ENCRYPT} or
     * {@link OperationName#SIGN_AND_ENCRYPT_GET_CHARGE_STATUS_REQUEST}; any other operation is rejected.</p>
     *
     * @param parameters list of parameters as described above
     * @param operation the sign and encrypt operation
     * @return the signed and encrypted query
     * @throws PWAINException in case there is an error while signing and encrypting
     */
    public String signAndEncryptParametersForOperation(Map<String, String> parameters, OperationName operation) throws PWAINException {

        Long startTime = System.currentTimeMillis();
        // operation.name() is evaluated before the try, so a null operation throws
        // NullPointerException with no error metric and no latency record.
        log.fine("signAndEncryptParameters input : " + parameters + " for operation : " + operation.name());
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(operation);
        String payload = null;

        try {

            // Validate input
            if (signAndEncryptOperationValidators.containsKey(operation)) {
                // This map decides which operations may be signed and encrypted. A new operation
                // needs an entry here and a matching one in the error-metric map, which the catch
                // block reads.
                signAndEncryptOperationValidators.get(operation).validate(parameters);
            } else {
                throw new IllegalArgumentException(operation.name() + " is not a valid operation for sign and encrypt.");
            }

            // Add additional parameters
            Map<String, String> processedParameters = addAdditionalParameters(parameters);
            // Generate the signature
            String signature = signer.signParameters(processedParameters, "POST", PWAINConfiguration.getPWAINEndPoint(), null);
            // Added only after signing, so the signature covers AWSAccessKeyId, sellerId,
            // startTime and the caller's values, but not itself. The key here is "Signature",
            // while verifySignature reads "signature".
            processedParameters.put("Signature", signature);

            // Encrypt parameters
            Map<String, String> encryptedData = encryptor.encrypt(processedParameters);
            // The signature is inside the map that was encrypted, so it travels within the
            // payload. formatParameters turns the encrypted map into the returned query string.
            payload = PayloadUtil.formatParameters(encryptedData);
            log.fine("signAndEncryptParameters output : " + payload + " for operation : " + operation.name());
        } catch (Exception e) {
            log.severe("Exception during signAndEncryptParameters for operation : " + operation.name(), e);
            RecordManager.addCountMetrics(signAndEncryptOperationErrorMetrics.get(operation), 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return payload;
    }

    /**
     * <p>Construct the URL by signing and encrypting the parameters.</p>
     *
     * <p>Sample Request:
     * <pre>{@code
     *    Map<String, String> chargePaymentData = new HashMap<String, String>();
     *    chargePaymentData.put("redirectUrl", "https://shop.example");
     *    chargePaymentData.put("currencyCode", "INR");
     *    chargePaymentData.put("amount", "90");
     *    chargePaymentData.put("chargeAmount.amount", "90.0");
     *    chargePaymentData.put("chargeAmount.currencyCode", "INR");
     *    chargePaymentData.put("chargePermissionId", "S00-0000000-0000000");
     *    chargePaymentData.put("captureNow", "true");
     *    chargePaymentData.put("softDescriptor", "Appinstall");
     *    chargePaymentData.put("chargePermissionType", "Recurring");
     * }</pre>
     *
     * The redirectUrl is removed from the given map and appended to the url unencrypted.
     * </p>
     *
     * @param parameters list of parameters as described above
     * @return return the url that can be used to process the payment
     * @throws PWAINException in case there is an error while generating the url
     */
    public String getPaymentUrl(Map<String, String> parameters) throws PWAINException {
        Long startTime = System.currentTimeMillis();
        log.fine("getPaymentUrl input : " + parameters);
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.GET_PAYMENT_URL);
        String paymentUrl = null;

        try {

            // Validate the request
            getPaymentUrlValidator.validate(parameters);

            // Remove the redirectUrl as it is passed un-encrypted
            final String returnUrl = parameters.remove("redirectUrl");

            // Validation ran with redirectUrl still present. It was then taken out of the caller's
            // map, so it is neither signed nor encrypted, and the caller's map no longer holds it
            // afterwards. The nested call initializes the request context again as
            // SIGN_AND_ENCRYPT and records its own TotalTime. On failure it also counts its own
            // error metric, in addition to GET_PAYMENT_URL_ERROR.
            String queryParameters = signAndEncryptParameters(parameters);
            String queryParametersWithReturnUrl = PayloadUtil.formatParameters(queryParameters,
                    new HashMap<String, String>() {{
                        // returnUrl is final so this anonymous map subclass can capture it. It is
                        // appended to the encrypted query in plain form.
                        put("redirectUrl", returnUrl);
                    }});

            paymentUrl = PayloadUtil.constructPaymentUrl(queryParametersWithReturnUrl);

            log.fine("getPaymentUrl output : " + paymentUrl);
        } catch (Exception e) {
            log.severe("Exception during getPaymentUrl.", e);
            RecordManager.addCountMetrics(CountMetricName.GET_PAYMENT_URL_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return paymentUrl;
    }

    /**
     * <p>Generate the complete payment URL from the given query parameters.</p>
     *
     * <p>Sample Request:
     * <pre>{@code
     *    String paymentUrl = publicSDK.getPaymentUrlWithQueryParameters(queryParameters);
     * }</pre>
     * </p>
     *
     * @param queryParameters list of parameters in query pattern e.g. key1=value1&key2=value2 ...
     * @return return the url that can be used to process the payment
     * @throws PWAINException in case there is an error while generating the url
     */
    public String getPaymentUrlWithQueryParameters(String queryParameters) throws PWAINException {
        Long startTime = System.currentTimeMillis();
        log.fine("getPaymentUrlWithQueryParameters input : " + queryParameters);
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.GET_PAYMENT_URL_WITH_QUERY_PARAMS);
        String paymentUrl = null;
        try {
            // The null check sits inside the try so that the rejection is logged and counted like
            // any other failure. An empty string is not rejected here and goes on to
            // constructPaymentUrl.
            if (queryParameters == null) {
                throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS, "Invalid queryParameter");
            }
            paymentUrl = PayloadUtil.constructPaymentUrl(queryParameters);

            log.fine("getPaymentUrlWithQueryParameters output : " + paymentUrl);
        } catch (Exception e) {
            log.severe("Exception during getPaymentUrlWithQueryParameters.", e);
            RecordManager.addCountMetrics(CountMetricName.GET_PAYMENT_URL_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return paymentUrl;
    }

    /**
     * <p>Parse and verify a notification sent to the merchant.</p>
     *
     * @param headers headers sent in the plain text request
     * @param body    body sent in the plain text request
     * @return Notification in case verification passes
     * @throws PWAINException in case of any parsing or verification issues
     */
    public static Notification parseNotification(Map<String, String> headers, String body) throws PWAINException {
        // Static, and uses none of the configuration set by the constructor. It can be called
        // before any instance exists.
        Long startTime = System.currentTimeMillis();
        log.fine("parseNotification input headers : " + headers + " " + " body : " + body);
        RequestContext.getInstance().init(OperationName.PARSE_NOTIFICATION);
        Notification notification = null;
        try {
            NotificationProcessor notificationProcessor = new NotificationProcessor();
            // Headers are checked before the body is parsed, and the parsed message is verified
            // before it is returned. A failure at any step propagates, so no notification is
            // returned.
            notificationProcessor.verifyHeaders(headers);
            notification = NotificationProcessor.getNotification(body);
            notificationProcessor.verifyMessage(notification);
            log.fine("parseNotification output : " + notification);
        } catch (Exception e) {
            log.severe("Exception during parseNotification.", e);
            RecordManager.addCountMetrics(CountMetricName.PARSE_NOTIFICATION_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }
        return notification;
    }

    /**
     * <p>Refund a Charge.</p>
     *
     * <p>Sample Request: <br>
     * <pre>{@code
     *    Map<String, String> refundRequest = new HashMap<String, String>();
     *    refundRequest.put("parameters.AmazonChargeId", "P00-0000000-0000000-C000000");
     *    refundRequest.put("parameters.AmazonOrderReferenceId", "S00-0000000-0000000");
     *    refundRequest.put("parameters.RefundReferenceId", "Refund-00000000000000");
     *    refundRequest.put("parameters.RefundAmount", "40");
     *    refundRequest.put("parameters.CurrencyCode", "INR");
     * }</pre>
     *
     * @param parameters RefundRequest parameters as listed above
     * @return Refund response from Amazon
     * @throws PWAINException in case there is an error while refunding
     */
    public RefundResponse refund(Map<String, String> parameters) throws PWAINException {

        Long startTime = System.currentTimeMillis();
        log.fine("refund input : " + parameters);
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.REFUND);
        RefundResponse refundResponse = null;

        try {

            // Validate the input request parameters
            refundValidator.validate(parameters);

            // Validation runs first, so a rejected request never reaches MWS. The other MWS-backed
            // methods below follow the same order.
            refundResponse = mwsClient.refund(parameters);
            log.fine("refund output : " + refundResponse);
        } catch (Exception e) {
            log.severe("Exception during refund.", e);
            RecordManager.addCountMetrics(CountMetricName.REFUND_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return refundResponse;
    }

    /**
     * <p>Fetch details of a refund.</p>
     *
     * @param parameters GetRefundDetails request parameters
     * @return RefundDetails from Amazon
     * @throws PWAINException in case there is an error while getting RefundDetails from Amazon
     */
    public GetRefundDetailsResponseData getRefundDetails(Map<String, String> parameters) throws PWAINException {

        Long startTime = System.currentTimeMillis();
        log.fine("getRefundDetails input : " + parameters);
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.GET_REFUND_DETAILS);
        GetRefundDetailsResponseData getRefundDetailsResponse = null;

        try {

            // Validate the input request parameters
            getRefundDetailsValidator.validate(parameters);

            getRefundDetailsResponse = mwsClient.getRefundDetails(parameters);
            log.fine("getRefundDetails output : " + getRefundDetailsResponse);
        } catch (Exception e) {
            log.severe("Exception during getRefundDetails.", e);
            RecordManager.addCountMetrics(CountMetricName.GET_REFUND_DETAILS_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return getRefundDetailsResponse;
    }

    /**
     * <p>Fetch order reference details given different constraints.</p>
     *
     * <p>Sample Request: <br>
     * <pre>{@code
     *    Map<String, String> listOrderReferenceRequest = new HashMap<String, String>();
     *    listOrderReferenceRequest.put("OrderReferenceStatusInList.0.State", State1);
     *    listOrderReferenceRequest.put("OrderReferenceStatusInList.1.State", State2);
     *    listOrderReferenceRequest.put("Constraints.CaptureNow.FromExpirationTimeRange.EndTime", "2018-04-02T15:00:00.000Z");
     *    listOrderReferenceRequest.put("Constraints.CaptureNow.FromExpirationTimeRange.StartTime", "2018-04-02T15:00:00.000Z");
     *    listOrderReferenceRequest.put("Constraints.CaptureNow.CaptureNow", "true");
     * }</pre>
     *
     * @param parameters ListOrderReference request parameters as listed above
     * @return List of OrderReference Details from Amazon
     * @throws PWAINException in case there is an error while getting List of OrderReference Details from Amazon
     */
    public ListOrderReferenceResponseData listOrderReference(Map<String, String> parameters) throws PWAINException {
        Long startTime = System.currentTimeMillis();
        log.fine("listOrderReference input : " + parameters);
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.LIST_ORDER_REFERENCES);
        ListOrderReferenceResponseData listOrderReferenceResponseData = null;
        try {
            // Validate the request
            listOrderReferencesValidator.validate(parameters);

            listOrderReferenceResponseData = mwsClient.listOrderReference(parameters);
            log.fine("listOrderReference output : " + listOrderReferenceResponseData);
        } catch (Exception e) {
            log.severe("Exception during listOrderReference.", e);
            RecordManager.addCountMetrics(CountMetricName.LIST_ORDER_REFERENCES_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return listOrderReferenceResponseData;
    }

    /**
     * <p>Fetch OrderReferences Details given the NextToken.</p>
     *
     * <p>Sample Request: <br>
     * <pre>{@code
     *    Map<String, String> listOrderReferenceRequest = new HashMap<String, String>();
     *    listOrderReferenceRequest.put("NextToken", nextToken);
     * }</pre>
     *
     * @param parameters ListOrderReferenceByNextToken request parameters as listed above
     * @return List of OrderReference Details from Amazon
     * @throws PWAINException in case there is an error while getting List of OrderReference Details from Amazon
     */
    public ListOrderReferenceByNextTokenResponseData listOrderReferenceByNextToken(Map<String, String> parameters) throws PWAINException {
        Long startTime = System.currentTimeMillis();
        log.fine("listOrderReferenceByNextToken input : " + parameters);
        RequestContext.getInstance().setSellerId(merchantConfiguration.getSellerId());
        RequestContext.getInstance().init(OperationName.LIST_ORDER_REFERENCES_BY_NEXT_TOKEN);
        ListOrderReferenceByNextTokenResponseData listOrderReferenceByNextTokenResponse = null;
        try {
            // Validate the request
            listOrderReferencesByNextTokenValidator.validate(parameters);

            listOrderReferenceByNextTokenResponse = mwsClient.listOrderReferenceByNextToken(parameters);
            log.fine("listOrderReferenceByNextToken output : " + listOrderReferenceByNextTokenResponse);
        } catch (Exception e) {
            log.severe("Exception during listOrderReferenceByNextToken.", e);
            RecordManager.addCountMetrics(CountMetricName.LIST_ORDER_REFERENCES_BY_NEXT_TOKEN_ERROR, 1);
            throw e;
        } finally {
            RecordManager.addLatencyMetrics("TotalTime", System.currentTimeMillis() - startTime);
        }

        return listOrderReferenceByNextTokenResponse;
    }


    /**
     * Add the access key id, seller id and start time, overriding any client provided values
     */
    private Map<String, String> addAdditionalParameters(Map<String, String> parameters) {
        // A copy, so the caller's map is left untouched. The puts below override any values the
        // client supplied for these keys.
        Map<String, String> processedParameters = new HashMap<String, String>(parameters);

        processedParameters.put("AWSAccessKeyId", merchantConfiguration.getAwsAccessKeyId());
        processedParameters.put("sellerId", merchantConfiguration.getSellerId());
        // Whole seconds since the epoch, truncated. For example, 1700000000999 ms gives
        // "1700000000".
        processedParameters.put("startTime", String.valueOf(new Date().getTime() / 1000));

        return processedParameters;
    }
}
