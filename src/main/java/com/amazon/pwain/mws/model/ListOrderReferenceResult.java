/*
 * Holds one page of order references and a next-page token; both list responses bind their result
 * element into this type.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The result of ListOrderReference and of ListOrderReferenceByNextToken.
 */
public class ListOrderReferenceResult {

    @XmlElement(name = "OrderReferenceList")
    private OrderReferenceList orderReferenceDetails;

    /**
     * Stays null when the XML has no NextPageToken element.
     */
    @XmlElement(name = "NextPageToken")
    private String nextPageToken;

    public OrderReferenceList getOrderReferenceDetails() {
        return orderReferenceDetails;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
