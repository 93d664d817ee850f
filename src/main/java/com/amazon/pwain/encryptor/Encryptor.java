package com.amazon.pwain.encryptor;

import com.amazon.pwain.PWAINException;

/**
 * Encrypts an input.
 *
 * @param <T> the type of the input
 * @param <R> the type of the encrypted result
 */
public interface Encryptor<T, R> {

    R encrypt(T input) throws PWAINException;
}
