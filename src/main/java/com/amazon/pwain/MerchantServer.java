/*
 * Entry point that builds three merchant configurations with the builder, constructs the backend
 * SDK from one of them and calls its signature verification on a parameter map.
 */
package com.amazon.pwain;

import com.amazon.pwain.types.MerchantConfiguration;

import java.util.HashMap;
import java.util.Map;

public class MerchantServer {

    public static void main(String[] args) throws Exception {
    	MerchantConfiguration beta1MerchantConfiguration = new MerchantConfiguration.Builder()
		        .withAwsAccessKeyId("YOUR_AWS_ACCESS_KEY_ID_1")
		        .withAwsSecretKeyId("YOUR_AWS_SECRET_KEY_1")
		        .withSellerId("YOUR_SELLER_ID_1")
		        .build();
    	MerchantConfiguration test1MerchantConfiguration = new MerchantConfiguration.Builder()
		        .withAwsAccessKeyId("YOUR_AWS_ACCESS_KEY_ID_2")
		        .withAwsSecretKeyId("YOUR_AWS_SECRET_KEY_2")
		        .withSellerId("YOUR_SELLER_ID_2")
		        .build();
    	MerchantConfiguration prodMerchantConfiguration = new MerchantConfiguration.Builder()
		        .withAwsAccessKeyId("YOUR_AWS_ACCESS_KEY_ID_3")
		        .withAwsSecretKeyId("YOUR_AWS_SECRET_KEY_3")
		        .withSellerId("YOUR_SELLER_ID_3")
		        .build();

		// The SDK receives only this configuration, so its access key, secret key and seller id
		// are the values the verification call works with.
		PWAINBackendSDK pwainBackendSDK = new PWAINBackendSDK(prodMerchantConfiguration);
		Map<String, String> parameters = new HashMap<String, String>();
		// The map has no entries when passed and any return value is dropped; an exception from
		// the call propagates out of main, which declares throws Exception.
		pwainBackendSDK.verifySignature(parameters);
    }

}
