package com.amazon.pwain.types;

/**
 * The SDK operations a request context is started for.
 */
public enum OperationName {
    SIGN_AND_ENCRYPT,
    SIGN_AND_ENCRYPT_GET_CHARGE_STATUS_REQUEST,
    VERIFY_SIGNATURE,
    GET_PAYMENT_URL,
    GET_PAYMENT_URL_WITH_QUERY_PARAMS,
    PARSE_NOTIFICATION,
    REFUND,
    GET_REFUND_DETAILS,
    LIST_ORDER_REFERENCES,
    LIST_ORDER_REFERENCES_BY_NEXT_TOKEN
}
