package com.amazon.pwain.mws.model;

import com.amazon.pwain.types.Response;

import java.io.Serializable;

/**
 * The RefundResponse is a wrapper around the
 * RefundPaymentResponse that includes the basic response metadata.
 */
public final class RefundResponse extends Response
        implements Serializable {

    /** The requestId. */
    private String requestId;

    /** The refundDetails. */
    private RefundDetails refundDetails;

    /**
     * Public constructor for RefundResponse.
     *
     * @param response
     *            RefundPaymentResponse from service.
     * @param rawResponse
     *            underlying raw response from service.
     */
    public RefundResponse(RefundPaymentResponse response, Response rawResponse) {
        super(rawResponse);
        if (response == null) {
            return;
        }

        this.requestId = response.getResponseMetadata().getRequestId();

        if (response.getRefundPaymentResult() != null) {
            this.refundDetails = response.getRefundPaymentResult().getRefundDetails();
        }
    }

    /**
     * Public method for retrieving the RequestId
     *
     * @return String requestId.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Public method for retrieving the RefundDetails
     *
     * @return RefundDetails
     */
    public RefundDetails getDetails() {
        return refundDetails;
    }

    /**
     * Returns a String representation of the Object.
     *
     * @return String value of the Object.
     */
    @Override
    public String toString() {
        return "RefundResponse{"
                + "requestId=" + this.requestId
                + ", refundDetails=" + this.refundDetails
                + '}';
    }
}
