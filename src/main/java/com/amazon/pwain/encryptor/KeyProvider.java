package com.amazon.pwain.encryptor;

import com.amazon.pwain.PWAINException;

import javax.crypto.SecretKey;

/**
 * Provides the data key that a payload is encrypted with.
 */
public interface KeyProvider {

    SecretKey getDataKey() throws PWAINException;
}
