package com.amazon.pwain;

import com.amazon.pwain.types.MerchantConfiguration;
import com.amazon.pwain.types.PWAINConstants;
import com.amazon.pwain.util.PayloadUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs parameters with the merchant's secret key (HmacSHA256, signature version 2).
 */
public class Signer {

    private final MerchantConfiguration merchantConfiguration;

    public Signer(MerchantConfiguration merchantConfiguration) {
        this.merchantConfiguration = merchantConfiguration;
    }

    /**
     * Signs "httpMethod\nhost\npath\n" followed by the parameters sorted by key and URL-encoded.
     *
     * @param parameters the parameters to sign; they are not changed
     * @param httpMethod the HTTP method
     * @param host       the host the request goes to
     * @param path       the request path, or null for "/"
     * @return the Base64 signature
     * @throws PWAINException INTERNAL_FAILURE when the signature can't be computed
     */
    public String signParameters(Map<String, String> parameters, String httpMethod, String host, String path)
            throws PWAINException {
        String stringToSign = httpMethod + "\n" + host + "\n"
                + (path == null ? PWAINConstants.EMPTY_PATH : path) + "\n"
                + PayloadUtil.formatParameters(new TreeMap<String, String>(parameters));
        try {
            Mac mac = Mac.getInstance(PWAINConstants.SIGNATURE_METHOD_VALUE);
            mac.init(new SecretKeySpec(merchantConfiguration.getAwsSecretKeyId().getBytes(StandardCharsets.UTF_8),
                    PWAINConstants.SIGNATURE_METHOD_VALUE));
            return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new PWAINException(PWAINException.ErrorCode.INTERNAL_FAILURE, "Unable to sign the parameters", e);
        }
    }
}
