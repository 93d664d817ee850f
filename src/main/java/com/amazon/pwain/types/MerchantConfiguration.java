/*
 * Holds one merchant's access key, secret key and seller id as an immutable value assembled
 * through the nested Builder. Each with method sets one builder field and returns the same
 * builder, so calls chain; build copies the builder's current fields into a new instance, so later
 * builder changes never reach it. A field never set stays null.
 */
package com.amazon.pwain.types;

/**
 * The merchant's keys and seller id, built with {@link Builder}.
 */
public final class MerchantConfiguration {

    private final String awsAccessKeyId;
    private final String awsSecretKeyId;
    private final String sellerId;

    /**
     * Private, so instances come only from Builder.build.
     */
    private MerchantConfiguration(Builder builder) {
        this.awsAccessKeyId = builder.awsAccessKeyId;
        this.awsSecretKeyId = builder.awsSecretKeyId;
        this.sellerId = builder.sellerId;
    }

    public String getAwsAccessKeyId() {
        return awsAccessKeyId;
    }

    public String getAwsSecretKeyId() {
        return awsSecretKeyId;
    }

    public String getSellerId() {
        return sellerId;
    }

    /**
     * Builder for {@link MerchantConfiguration}.
     */
    public static final class Builder {
        private String awsAccessKeyId;
        private String awsSecretKeyId;
        private String sellerId;

        public Builder withAwsAccessKeyId(String awsAccessKeyId) {
            this.awsAccessKeyId = awsAccessKeyId;
            return this;
        }

        public Builder withAwsSecretKeyId(String awsSecretKeyId) {
            this.awsSecretKeyId = awsSecretKeyId;
            return this;
        }

        public Builder withSellerId(String sellerId) {
            this.sellerId = sellerId;
            return this;
        }

        public MerchantConfiguration build() {
            return new MerchantConfiguration(this);
        }
    }
}
