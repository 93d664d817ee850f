/*
 * Holds the fields of an SNS HTTP message exactly as Gson fills them from the JSON body; there are
 * only getters, so values come from parsing alone. Each field name must match its JSON member once
 * capitalised, e.g. signingCertURL binds SigningCertURL, so renaming a field silently leaves it
 * null.
 */
package com.amazon.pwain.ipn.model;

/**
 * A notification as it arrives: an SNS HTTP message. Its fields are named after the JSON members
 * (UpperCamelCase).
 */
public class Notification {

    private String type;
    private String messageId;
    private String topicArn;
    private String subject;
    private String message;
    private String timestamp;
    private String signatureVersion;
    private String signature;
    private String signingCertURL;
    private String unsubscribeURL;

    public String getType() {
        return type;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSignatureVersion() {
        return signatureVersion;
    }

    public String getSignature() {
        return signature;
    }

    public String getSigningCertURL() {
        return signingCertURL;
    }

    public String getUnsubscribeURL() {
        return unsubscribeURL;
    }

    @Override
    public String toString() {
        // The signature and the unsubscribe URL are left out of this text.
        return "Notification{type=" + type + ", messageId=" + messageId + ", topicArn=" + topicArn
                + ", subject=" + subject + ", message=" + message + ", timestamp=" + timestamp
                + ", signatureVersion=" + signatureVersion + ", signingCertURL=" + signingCertURL + '}';
    }
}
