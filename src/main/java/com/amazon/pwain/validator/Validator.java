package com.amazon.pwain.validator;

import com.amazon.pwain.PWAINException;

/**
 * Checks an input before the SDK acts on it.
 *
 * @param <T> the type of the input
 */
public interface Validator<T> {

    /**
     * @param input the input to check
     * @throws PWAINException with INVALID_ARGUMENTS when the input is not valid
     */
    void validate(T input) throws PWAINException;
}
