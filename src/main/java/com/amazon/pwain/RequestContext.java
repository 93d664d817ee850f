package com.amazon.pwain;

import com.amazon.pwain.types.OperationName;

import java.util.UUID;

/**
 * The seller and the request that the SDK is working for; one instance is shared by all callers.
 */
public final class RequestContext {

    private static final RequestContext INSTANCE = new RequestContext();

    private volatile String sellerId;

    private volatile String requestId;

    private RequestContext() {
    }

    public static RequestContext getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a request: it gets a new random request id, and the seller id is kept.
     *
     * @param operationName the operation the request is for
     */
    public void init(OperationName operationName) {
        this.requestId = operationName + "-" + UUID.randomUUID();
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getRequestId() {
        return requestId;
    }
}
