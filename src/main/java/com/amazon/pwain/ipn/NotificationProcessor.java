/*
 * Handles SNS HTTP notifications through three public steps. verifyHeaders checks the message-type
 * header. getNotification parses the JSON body into a Notification, and verifyMessage checks its
 * signature. Gson is set to UpperCamelCase so Java field names match SNS members such as
 * MessageId. Verification downloads the signing certificate and rebuilds the canonical string from
 * the message fields. It then checks the Base64 signature against the certificate's public key.
 * Failures surface as PWAINException with INVALID_ARGUMENTS or INVALID_SIGNATURE.
 */
package com.amazon.pwain.ipn;

import com.amazon.pwain.PWAINException;
import com.amazon.pwain.ipn.model.Notification;
import com.amazon.pwain.types.Response;
import com.amazon.pwain.util.PayloadUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parses a notification and verifies its SNS signature.
 */
public class NotificationProcessor {

    private static final String MESSAGE_TYPE_HEADER = "x-amz-sns-message-type";

    private static final String NOTIFICATION_TYPE = "Notification";

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    /**
     * @param headers the request headers, whose names are matched ignoring case
     * @throws PWAINException INVALID_ARGUMENTS unless the SNS message type is Notification
     */
    public void verifyHeaders(Map<String, String> headers) throws PWAINException {
        // Copying into a case-insensitive TreeMap lets a header such as X-Amz-Sns-Message-Type
        // match too. A null map leaves it empty, so the check below fails with INVALID_ARGUMENTS
        // rather than a NullPointerException.
        Map<String, String> caseInsensitiveHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            caseInsensitiveHeaders.putAll(headers);
        }
        if (!NOTIFICATION_TYPE.equals(caseInsensitiveHeaders.get(MESSAGE_TYPE_HEADER))) {
            throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS,
                    "Header " + MESSAGE_TYPE_HEADER + " must be " + NOTIFICATION_TYPE);
        }
    }

    /**
     * @param body the JSON body of the SNS message
     * @return the parsed notification
     * @throws PWAINException INVALID_ARGUMENTS when the body is not a JSON object
     */
    public static Notification getNotification(String body) throws PWAINException {
        try {
            // Gson returns null for a null or empty body, which falls through to the "empty"
            // exception below instead of returning null.
            Notification notification = GSON.fromJson(body, Notification.class);
            if (notification != null) {
                return notification;
            }
        } catch (JsonParseException e) {
            throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS, "Unable to parse the notification", e);
        }
        throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS, "The notification is empty");
    }

    /**
     * Verifies the signature with the certificate at SigningCertURL: SHA1withRSA for signature
     * version 1, SHA256withRSA for 2.
     *
     * @param notification the parsed notification
     * @throws PWAINException INVALID_SIGNATURE when the signature does not match
     */
    public void verifyMessage(Notification notification) throws PWAINException {
        Response certificateResponse = PayloadUtil.httpSendRequest("GET", notification.getSigningCertURL(), null, null);
        // The canonical string is name, newline, value, newline for each field in this
        // alphabetical order, e.g. a MessageId of abc adds "MessageId\nabc\n".
        StringBuilder stringToSign = new StringBuilder();
        append(stringToSign, "Message", notification.getMessage());
        append(stringToSign, "MessageId", notification.getMessageId());
        // Subject is appended only when present. Each other field is always appended, and a null
        // one becomes the text null.
        if (notification.getSubject() != null) {
            append(stringToSign, "Subject", notification.getSubject());
        }
        append(stringToSign, "Timestamp", notification.getTimestamp());
        append(stringToSign, "TopicArn", notification.getTopicArn());
        append(stringToSign, "Type", notification.getType());
        try {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(certificateResponse.toXML().getBytes(StandardCharsets.UTF_8)));
            // A SignatureVersion of "1" selects SHA1withRSA; any other value, including null,
            // selects SHA256withRSA.
            Signature signature = Signature.getInstance(
                    "1".equals(notification.getSignatureVersion()) ? "SHA1withRSA" : "SHA256withRSA");
            signature.initVerify(certificate.getPublicKey());
            signature.update(stringToSign.toString().getBytes(StandardCharsets.UTF_8));
            // A malformed Base64 signature throws IllegalArgumentException and is reported as
            // INVALID_SIGNATURE below. A well-formed but wrong one makes verify return false and
            // reaches the final throw.
            if (signature.verify(Base64.getDecoder().decode(notification.getSignature()))) {
                return;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new PWAINException(PWAINException.ErrorCode.INVALID_SIGNATURE, "Unable to verify the notification", e);
        }
        throw new PWAINException(PWAINException.ErrorCode.INVALID_SIGNATURE, "The notification signature does not match");
    }

    private static void append(StringBuilder stringToSign, String key, String value) {
        stringToSign.append(key).append('\n').append(value).append('\n');
    }
}
