package com.amazon.pwain.mws.model;

import com.amazon.pwain.types.Response;

import java.io.Serializable;

/**
 * The ListOrderReferenceResponseData is a wrapper around the
 * ListOrderReferenceResponse that includes the basic response metadata.
 */
public final class ListOrderReferenceResponseData extends Response
        implements Serializable {

    /** The requestId. */
    private String requestId;

    /** The orderReferenceDetails. */
    private OrderReferenceList orderReferenceDetails;

    /** The nextPageToken. */
    private String nextPageToken;

    /**
     * Public constructor for ListOrderReferenceResponseData.
     *
     * @param response
     *            ListOrderReferenceResponse from service.
     * @param rawResponse
     *            underlying raw response from service.
     */
    public ListOrderReferenceResponseData(ListOrderReferenceResponse response,
                                                 Response rawResponse) {
        super(rawResponse);
        if (response == null) {
            return;
        }

        this.requestId = response.getResponseMetadata().getRequestId();

        if (response.getListOrderReferenceResult() != null) {
            this.orderReferenceDetails = response.getListOrderReferenceResult().getOrderReferenceDetails();
            this.nextPageToken = response.getListOrderReferenceResult().getNextPageToken();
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
     * Public method for retrieving the OrderReferenceList
     *
     * @return OrderReferenceList
     */
    public OrderReferenceList getDetails() {
        return orderReferenceDetails;
    }

    /**
     * Public method for retrieving the NextPageToken
     *
     * @return String
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    /**
     * Returns a String representation of the Object.
     *
     * @return String value of the Object.
     */
    @Override
    public String toString() {
        return "ListOrderReferenceResponseData{"
                + "requestId=" + this.requestId
                + ", orderReferenceDetails=" + this.orderReferenceDetails
                + ", nextPageToken=" + this.nextPageToken
                + '}';
    }


}
