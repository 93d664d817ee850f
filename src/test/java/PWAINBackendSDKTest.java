/*
 * Drives the SDK as a merchant would, against a local StandInServer on port 18443 that answers its
 * payment, refund, listing, certificate and metric requests. The server starts once and one SDK
 * instance is shared by every test. Each test calls one SDK feature and rebuilds or decrypts the
 * result with JDK crypto, Signer or ParameterValidator to check it. The metrics test reads what
 * the server received only after shutting RecordManager down.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.pwain.PWAINBackendSDK;
import com.amazon.pwain.PWAINException;
import com.amazon.pwain.PWAINException.ErrorCode;
import com.amazon.pwain.Signer;
import com.amazon.pwain.encryptor.AESGCMCopy;
import com.amazon.pwain.manager.RecordManager;
import com.amazon.pwain.mws.model.ListOrderReferenceByNextTokenResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceResponseData;
import com.amazon.pwain.mws.model.OrderReferenceList;
import com.amazon.pwain.mws.model.RefundDetails;
import com.amazon.pwain.types.MerchantConfiguration;
import com.amazon.pwain.types.OperationName;
import com.amazon.pwain.util.PayloadUtil;
import com.amazon.pwain.validator.ParameterValidator;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Each call of the SDK as a merchant makes it, against the stand-in server. */
class PWAINBackendSDKTest {

    /**
     * Host and port the SDK signs against and uses as payment host; signed() and the signature
     * checks use the same value.
     */
    private static final String ENDPOINT = "localhost:18443";

    /**
     * The merchant whose access key and seller id the assertions expect in signed payloads and
     * metrics.
     */
    private static final MerchantConfiguration CONFIGURATION = new MerchantConfiguration.Builder()
            .withAwsAccessKeyId("TEST_ACCESS_KEY").withAwsSecretKeyId("TEST_SECRET_KEY").withSellerId("TEST_SELLER").build();

    private static StandInServer standIn;

    private static PWAINBackendSDK sdk;

    /**
     * Runs once before all tests, so every test shares sdk and the server.
     */
    @BeforeAll
    static void start() throws Exception {
        // Before any SDK class loads: DynamicConfigManager polls the stand-in when it loads.
        standIn = new StandInServer(18443);
        sdk = new PWAINBackendSDK(CONFIGURATION);
        // Another merchant's instance, built later, must leave sdk's credentials and seller alone.
        new PWAINBackendSDK(new MerchantConfiguration.Builder().withAwsAccessKeyId("OTHER_ACCESS_KEY")
                .withAwsSecretKeyId("OTHER_SECRET_KEY").withSellerId("OTHER_SELLER").build());
    }

    @Test
    void signAndEncryptParametersDecryptsToSignedParameters() throws Exception {
        // parseForm splits the key=value pairs into the key, iv and payload fields.
        Map<String, String> encrypted = StandInServer.parseForm(sdk.signAndEncryptParameters(
                map("orderTotalAmount", "90.00", "orderTotalCurrencyCode", "INR", "sellerOrderId", "order 1")));
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        // The AES key is RSA-OAEP wrapped, so the server's private key unwraps it.
        rsa.init(Cipher.DECRYPT_MODE, standIn.privateKey);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        // GCM with a 128-bit tag; the unwrapped key and the decoded iv rebuild the cipher the SDK
        // used.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(base64(encrypted.get("key"))), "AES"),
                new GCMParameterSpec(128, base64(encrypted.get("iv"))));
        // The plaintext is itself a form string of the signed parameters.
        Map<String, String> signed = StandInServer.parseForm(new String(aes.doFinal(base64(encrypted.get("payload"))), StandardCharsets.UTF_8));

        assertEquals("order 1", signed.get("sellerOrderId"));
        assertEquals("TEST_ACCESS_KEY", signed.get("AWSAccessKeyId"));
        assertEquals("TEST_SELLER", signed.get("sellerId"));
        assertTrue(signed.get("startTime").matches("\\d+"));
        // Signature is taken out so the rest can be re-signed for POST against ENDPOINT; equality
        // shows the SDK signed exactly these parameters with this merchant's keys.
        String signature = signed.remove("Signature");
        assertEquals(new Signer(CONFIGURATION).signParameters(signed, "POST", ENDPOINT, null), signature);
    }

    @Test
    void signAndEncryptParametersForOperationValidatesPerOperation() throws Exception {
        // This map lacks the order total fields SIGN_AND_ENCRYPT requires, so only the
        // charge-status operation accepts it.
        Map<String, String> chargeStatusRequest = map("amazonTransactionId", "S00-1", "amazonTransactionIdType", "OrderReferenceId");
        assertTrue(sdk.signAndEncryptParametersForOperation(chargeStatusRequest,
                OperationName.SIGN_AND_ENCRYPT_GET_CHARGE_STATUS_REQUEST).startsWith("payload="));
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> sdk.signAndEncryptParametersForOperation(chargeStatusRequest,
                OperationName.SIGN_AND_ENCRYPT));
        // An operation that is not a signing operation is expected to throw
        // IllegalArgumentException rather than a PWAINException.
        assertThrows(IllegalArgumentException.class,
                () -> sdk.signAndEncryptParametersForOperation(chargeStatusRequest, OperationName.REFUND));
    }

    @Test
    void getPaymentUrlAppendsThePlainRedirectUrl() throws Exception {
        String url = sdk.getPaymentUrl(map("orderTotalAmount", "90.00", "orderTotalCurrencyCode", "INR",
                "sellerOrderId", "order-2", "redirectUrl", "https://shop.example/done"));
        // Encrypted fields come first and the redirect URL last, percent-encoded but not
        // encrypted.
        assertTrue(url.matches("https://localhost:18443/initiatePayment\\?payload=[^&]+&key=[^&]+&iv=[^&]+"
                + "&redirectUrl=https%3A%2F%2Fshop\\.example%2Fdone"), url);
        // The query variant only prefixes the payment URL; a null query fails with
        // INVALID_ARGUMENTS.
        assertEquals("https://localhost:18443/initiatePayment?a=1", sdk.getPaymentUrlWithQueryParameters("a=1"));
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> sdk.getPaymentUrlWithQueryParameters(null));
    }

    @Test
    void verifySignatureChecksEachKindOfResponse() throws Exception {
        sdk.verifySignature(signed(map("description", "Txn Success", "reasonCode", "001", "status", "SUCCESS")));
        Map<String, String> processCharge = signed(map("description", "Txn Success", "reasonCode", "001",
                "status", "SUCCESS", "sellerOrderId", "order-3"));
        // verificationOperationName is added after signing, so it is outside the signed fields.
        processCharge.put("verificationOperationName", "VERIFY_PROCESS_CHARGE_RESPONSE");
        sdk.verifySignature(processCharge);
        Map<String, String> chargeStatus = signed(map("amazonTransactionId", "S00-1",
                "amazonTransactionIdType", "OrderReferenceId", "status", "SUCCESS"));
        chargeStatus.put("verificationOperationName", "VERIFY_CHARGE_STATUS");
        sdk.verifySignature(new HashMap<String, String>(chargeStatus));

        // Changing a signed value keeps every key valid, so the check fails on the signature
        // rather than the arguments.
        chargeStatus.put("status", "FAILURE");
        assertFails(ErrorCode.INVALID_SIGNATURE, () -> sdk.verifySignature(new HashMap<String, String>(chargeStatus)));
        // Removing a mandatory charge-status key fails validation instead.
        chargeStatus.remove("amazonTransactionIdType");
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> sdk.verifySignature(chargeStatus));
    }

    @Test
    void refundThenGetRefundDetails() throws Exception {
        // The server answers a new refund in state Pending with the requested amount echoed back.
        RefundDetails refund = sdk.refund(map("amazonTransactionId", "S00-1", "amazonTransactionIdType", "OrderReferenceId",
                "refundAmount", "40", "refundCurrencyCode", "INR", "refundReferenceId", "refund-1")).getDetails();
        assertEquals("refund-1", refund.getRefundReferenceId());
        assertEquals("40 INR", refund.getRefundAmount().toString());
        assertEquals("Pending", refund.getRefundStatus().getState());

        RefundDetails fetched = sdk.getRefundDetails(map("amazonRefundId", refund.getAmazonRefundId())).getDetails();
        // Compared through toString because the model classes don't override equals.
        assertEquals(refund.toString(), fetched.toString());
        PWAINException unknown = assertThrows(PWAINException.class,
                () -> sdk.getRefundDetails(map("amazonRefundId", "S00-unknown")));
        // An unknown refund id surfaces the server's error code in the exception message.
        assertTrue(unknown.getMessage().contains("InvalidParameterValue"), unknown.getMessage());
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> sdk.refund(map("refundAmount", "40")));
    }

    @Test
    void listOrderReferenceThenByNextToken() throws Exception {
        // Two state filters in slots 0 and 1 plus both mandatory time bounds; the answer carries a
        // first page and a next-page token.
        ListOrderReferenceResponseData first = sdk.listOrderReference(map(
                "Constraints.CaptureNow.FromExpirationTimeRange.StartTime", "2018-04-02T15:00:00.000Z",
                "Constraints.CaptureNow.FromExpirationTimeRange.EndTime", "2018-04-03T15:00:00.000Z",
                "OrderReferenceStatusInList.0.State", "Open", "OrderReferenceStatusInList.1.State", "Canceled"));
        assertEquals(Arrays.asList("S00-0000000-0000001", "S00-0000000-0000003"), ids(first.getDetails()));

        ListOrderReferenceByNextTokenResponseData rest = sdk.listOrderReferenceByNextToken(
                map("NextToken", first.getNextPageToken()));
        assertEquals(Arrays.asList("S00-0000000-0000004", "S00-0000000-0000005"), ids(rest.getDetails()));
        // A null next token marks the last page.
        assertNull(rest.getNextPageToken());
    }

    @Test
    void parseNotificationVerifiesTheSignature() throws Exception {
        Map<String, String> headers = map("x-amz-sns-message-type", "Notification");
        // Quotes are escaped because the message sits inside a JSON string in the notification
        // body.
        String body = notification("{\\\"status\\\":\\\"Refunded\\\"}");
        assertEquals("{\"status\":\"Refunded\"}", PWAINBackendSDK.parseNotification(headers, body).getMessage());

        // Editing the message after signing must fail the RSA check against the certificate.
        assertFails(ErrorCode.INVALID_SIGNATURE, () -> PWAINBackendSDK.parseNotification(headers, body.replace("Refunded", "Open")));
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> PWAINBackendSDK.parseNotification(
                map("x-amz-sns-message-type", "SubscriptionConfirmation"), body));
        // A body that isn't JSON is rejected as invalid arguments, not as a bad signature.
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> PWAINBackendSDK.parseNotification(headers, "not json"));
    }

    @Test
    void failedCallIsPostedUnderItsErrorMetricForTheSeller() throws Exception {
        // An empty map fails validation, which counts one VERIFY_SIGNATURE_ERROR for TEST_SELLER.
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> sdk.verifySignature(new HashMap<String, String>()));
        RecordManager.shutdown();
        // Matches CountRecord's JSON: name, any count (other failures may add to it) and seller
        // id, in that order.
        String metric = "{\"name\":\"VERIFY_SIGNATURE_ERROR\",\"count\":\\d+,\"sellerId\":\"TEST_SELLER\"}";
        // Braces are escaped for the regex, and (?s) lets .* span line breaks in the posted
        // bodies.
        assertTrue(standIn.records.stream().anyMatch(records -> records.matches("(?s).*" + metric.replace("{", "\\{") + ".*")),
                String.valueOf(standIn.records));
    }

    @Test
    void signatureCoversTheSortedEncodedParameters() throws Exception {
        // Recomputes the signature by hand: HMAC-SHA256 over method, host, path and the sorted,
        // encoded query, then Base64.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("TEST_SECRET_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Keys sorted a before b; in the values a space becomes %20, '*' becomes %2A, '~' stays
        // and '/' becomes %2F.
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal("POST\nhost:1\n/\na=1%202%2A~&b=%2F".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, new Signer(CONFIGURATION).signParameters(map("b", "/", "a", "1 2*~"), "POST", "host:1", null));
        // With path set, '/' stays but the space is still encoded.
        assertEquals("a%20b/c", PayloadUtil.urlEncode("a b/c", true));
    }

    @Test
    void parameterValidatorRejectsNullEmptyAndUnknownParameters() throws Exception {
        // a is mandatory and b optional; c, used below, is in neither list.
        ParameterValidator validator = new ParameterValidator(Arrays.asList("a"), Arrays.asList("b"));
        validator.validate(map("a", "1", "b", "2"));
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> validator.validate(null));
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> validator.validate(map("a", "")));
        assertFails(ErrorCode.INVALID_ARGUMENTS, () -> validator.validate(map("a", "1", "c", "2")));
    }

    @Test
    void aesGcmCopyUsesAFreshIvForEachMessage() throws Exception {
        AESGCMCopy aesgcm = new AESGCMCopy();
        // The same text and key encrypted twice must differ, yet each result still decrypts.
        String encrypted = aesgcm.encrypt("test", "qwertyuiopasdfgh");
        assertNotEquals(encrypted, aesgcm.encrypt("test", "qwertyuiopasdfgh"));
        assertEquals("test", aesgcm.decryptString(encrypted, "qwertyuiopasdfgh"));
    }

    /**
     * Checks both that a PWAINException is thrown and which error code it carries.
     */
    private static void assertFails(ErrorCode errorCode, Executable call) {
        assertEquals(errorCode, assertThrows(PWAINException.class, call).getErrorCode());
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Signs the map as the SDK expects responses to be signed and stores the result under
     * lowercase signature, mutating and returning the same map.
     */
    private static Map<String, String> signed(Map<String, String> parameters) throws PWAINException {
        parameters.put("signature", new Signer(CONFIGURATION).signParameters(parameters, "POST", ENDPOINT, null));
        return parameters;
    }

    private static byte[] base64(String value) {
        return Base64.getDecoder().decode(value);
    }

    private static List<String> ids(OrderReferenceList orderReferences) {
        List<String> ids = new ArrayList<String>();
        orderReferences.getOrderReference().forEach(orderReference -> ids.add(orderReference.getAmazonOrderReferenceId()));
        return ids;
    }

    /** An SNS notification body, signed with the stand-in's key and pointing at its certificate. */
    private static String notification(String jsonMessage) throws Exception {
        // The unescaped text is what gets signed, while the escaped form goes into the JSON body.
        String message = jsonMessage.replace("\\\"", "\"");
        // Each name and value is followed by a newline, in the key order Message, MessageId,
        // Timestamp, TopicArn, Type.
        String stringToSign = "Message\n" + message + "\nMessageId\nm-1\nTimestamp\n2026-12-17T00:00:00.000Z\n"
                + "TopicArn\narn:topic\nType\nNotification\n";
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(standIn.privateKey);
        signature.update(stringToSign.getBytes(StandardCharsets.UTF_8));
        // SigningCertURL points at the server's certificate, so the SDK verifies with the public
        // half of the signing key.
        return "{\"Type\":\"Notification\",\"MessageId\":\"m-1\",\"TopicArn\":\"arn:topic\",\"Message\":\"" + jsonMessage
                + "\",\"Timestamp\":\"2026-12-17T00:00:00.000Z\",\"SignatureVersion\":\"2\",\"Signature\":\""
                + Base64.getEncoder().encodeToString(signature.sign())
                + "\",\"SigningCertURL\":\"https://" + ENDPOINT + "/cert.pem\",\"UnsubscribeURL\":\"https://" + ENDPOINT + "/\"}";
    }
}
