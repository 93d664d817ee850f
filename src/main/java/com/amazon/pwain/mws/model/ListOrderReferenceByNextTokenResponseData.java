package com.amazon.pwain.mws.model;

import com.amazon.pwain.types.Response;

import java.io.Serializable;

/**
 * The ListOrderReferenceByNextTokenResponseData is a wrapper around the
 * ListOrderReferenceByNextTokenResponse that includes the basic response metadata.
 */
public final class ListOrderReferenceByNextTokenResponseData extends Response
        implements Serializable {

    /** The requestId. */
    private String requestId;

    /** The orderReferenceDetails. */
    private OrderReferenceList orderReferenceDetails;

    /** The nextPageToken. */
    private String nextPageToken;

    /**
     * Public constructor for ListOrderReferenceByNextTokenResponseData.
     *
     * @param response
     *            ListOrderReferenceByNextTokenResponse from service.
     * @param rawResponse
     *            underlying raw response from service.
     */
    public ListOrderReferenceByNextTokenResponseData(ListOrderReferenceByNextTokenResponse response,
                                                 Response rawResponse) {
        super(rawResponse);
        if (response == null) {
            return;
        }

        this.requestId = response.getResponseMetadata().getRequestId();

        if (response.getListOrderReferenceByNextTokenResult() != null) {
            this.orderReferenceDetails = response.getListOrderReferenceByNextTokenResult().getOrderReferenceDetails();
            this.nextPageToken = response.getListOrderReferenceByNextTokenResult().getNextPageToken();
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
        return "ListOrderReferenceByNextTokenResponseData{"
                + "requestId=" + this.requestId
                + ", orderReferenceDetails=" + this.orderReferenceDetails
                + ", nextPageToken=" + this.nextPageToken
                + '}';
    }


}
