/*
 * Checks an SDK call's parameter map against one mandatory and one optional key list, failing with
 * INVALID_ARGUMENTS on the first problem found. Mandatory keys are checked before unknown ones, so
 * a map that both lacks a mandatory key and holds an unknown one reports the missing key.
 */
package com.amazon.pwain.validator;

import com.amazon.pwain.PWAINException;

import java.util.List;
import java.util.Map;

/**
 * Accepts a parameter map that holds every mandatory key with a value, and no key that is neither
 * mandatory nor optional.
 */
public class ParameterValidator implements Validator<Map<String, String>> {

    private final List<String> mandatoryParameters;

    private final List<String> optionalParameters;

    public ParameterValidator(List<String> mandatoryParameters, List<String> optionalParameters) {
        this.mandatoryParameters = mandatoryParameters;
        this.optionalParameters = optionalParameters;
    }

    @Override
    public void validate(Map<String, String> parameters) throws PWAINException {
        // A null map fails up front instead of with a NullPointerException in the loops.
        if (parameters == null) {
            throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS, "Parameters must not be null");
        }
        for (String key : mandatoryParameters) {
            String value = parameters.get(key);
            // An empty string counts as missing, so a mandatory a mapped to "" fails.
            if (value == null || value.isEmpty()) {
                throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS,
                        "Missing mandatory parameter : " + key);
            }
        }
        for (String key : parameters.keySet()) {
            // Keys match exactly, case included, so sellerid would not match sellerId.
            if (!mandatoryParameters.contains(key) && !optionalParameters.contains(key)) {
                throw new PWAINException(PWAINException.ErrorCode.INVALID_ARGUMENTS, "Unknown parameter : " + key);
            }
        }
    }
}
