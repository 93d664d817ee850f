/*
 * Hybrid-encrypts a parameter map. The formatted parameters are sealed with AES/GCM under a data
 * key from the KeyProvider and a fresh random IV. The data key's encoded bytes are then encrypted
 * with RSA-OAEP under the Base64 X.509 public key, which is read from the dynamic configuration on
 * each call. The result maps the payload, wrapped key and IV, each in Base64. Loading the class
 * registers the Bouncy Castle provider, which the AES cipher lookup names as "BC".
 */
package com.amazon.pwain.encryptor;

import com.amazon.pwain.PWAINException;
import com.amazon.pwain.manager.DynamicConfigManager;
import com.amazon.pwain.types.PWAINConstants;
import com.amazon.pwain.util.PayloadUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * Encrypts the formatted parameters with AES/GCM under a new data key, and wraps that key with RSA
 * (OAEP) under the PWAIN public key from the dynamic configuration.
 */
public class AESGCMEncryptor implements Encryptor<Map<String, String>, Map<String, String>> {

    private static final String PUBLIC_KEY_CONFIG = "publicKey";

    /**
     * A 12-byte (96-bit) IV, the size GCM is designed around.
     */
    private static final int IV_LENGTH = 12;

    /**
     * GCM tag length in bits; doFinal appends the tag to the ciphertext, so a 100-byte plaintext
     * yields a 116-byte payload.
     */
    private static final int TAG_LENGTH = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        // Runs once per class load; the "BC" provider name used in encrypt depends on this
        // registration.
        Security.addProvider(new BouncyCastleProvider());
    }

    private final KeyProvider keyProvider;

    public AESGCMEncryptor(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    /**
     * @param parameters the parameters to encrypt
     * @return the Base64 payload, wrapped key and IV
     * @throws PWAINException INTERNAL_FAILURE when there is no public key or encryption fails
     */
    @Override
    public Map<String, String> encrypt(Map<String, String> parameters) throws PWAINException {
        // Looked up on every call, so a key changed in the dynamic configuration applies to the
        // next encryption.
        String publicKey = DynamicConfigManager.getConfig(PUBLIC_KEY_CONFIG);
        if (publicKey == null) {
            throw new PWAINException(PWAINException.ErrorCode.INTERNAL_FAILURE, "The PWAIN public key is not available");
        }
        SecretKey dataKey = keyProvider.getDataKey();
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call; GCM loses its guarantees if an IV repeats under the same key,
        // which matters whenever a KeyProvider hands out the same key twice.
        RANDOM.nextBytes(iv);
        try {
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            aes.init(Cipher.ENCRYPT_MODE, dataKey, new GCMParameterSpec(TAG_LENGTH, iv));
            byte[] payload = aes.doFinal(PayloadUtil.formatParameters(parameters).getBytes(StandardCharsets.UTF_8));

            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey))));
            // The receiver needs this wrapped key, the IV and the payload together to recover the
            // parameters.
            byte[] key = rsa.doFinal(dataKey.getEncoded());

            // A LinkedHashMap keeps the payload, key and IV in this insertion order for anything
            // that iterates or formats the map.
            Map<String, String> encrypted = new LinkedHashMap<String, String>();
            encrypted.put(PWAINConstants.PAYLOAD, Base64.toBase64String(payload));
            encrypted.put(PWAINConstants.KEY, Base64.toBase64String(key));
            encrypted.put(PWAINConstants.IV, Base64.toBase64String(iv));
            return encrypted;
        } catch (GeneralSecurityException e) {
            throw new PWAINException(PWAINException.ErrorCode.INTERNAL_FAILURE, "Unable to encrypt the parameters", e);
        }
    }
}
