/*
 * Generates a new 128-bit AES key from the platform KeyGenerator on each call; nothing is cached
 * between calls.
 */
package com.amazon.pwain.encryptor;

import com.amazon.pwain.PWAINException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Provides a new random 128-bit AES key on every call.
 */
public class RandomDataKeyProvider implements KeyProvider {

    private static final int KEY_SIZE = 128;

    @Override
    public SecretKey getDataKey() throws PWAINException {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(KEY_SIZE);
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception from the algorithm lookup is reported as INTERNAL_FAILURE,
            // like other SDK failures.
            throw new PWAINException(PWAINException.ErrorCode.INTERNAL_FAILURE, "Unable to generate a data key", e);
        }
    }
}
