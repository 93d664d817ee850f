/*
 * A checked exception that carries an ErrorCode beside its message, so callers can tell signature,
 * argument and internal failures apart.
 */
package com.amazon.pwain;

/**
 * The checked exception that every public SDK method reports its failures with.
 */
public class PWAINException extends Exception {

    public enum ErrorCode {
        INVALID_SIGNATURE,
        INVALID_ARGUMENTS,
        INTERNAL_FAILURE
    }

    private final ErrorCode errorCode;

    public PWAINException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public PWAINException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Prints the class name, the code in brackets and the message, e.g.
        // com.amazon.pwain.PWAINException [INVALID_ARGUMENTS]: bad input.
        return getClass().getName() + " [" + errorCode + "]: " + getMessage();
    }
}
