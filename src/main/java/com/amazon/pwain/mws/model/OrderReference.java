/*
 * Binds one order reference from MWS XML: its id, its total as a Price and its status as a Status,
 * each from the element its annotation names.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The details of an order reference.
 */
public class OrderReference {

    @XmlElement(name = "AmazonOrderReferenceId")
    private String amazonOrderReferenceId;

    @XmlElement(name = "OrderTotal")
    private Price orderTotal;

    @XmlElement(name = "OrderReferenceStatus")
    private Status orderReferenceStatus;

    public String getAmazonOrderReferenceId() {
        return amazonOrderReferenceId;
    }

    public Price getOrderTotal() {
        return orderTotal;
    }

    public Status getOrderReferenceStatus() {
        return orderReferenceStatus;
    }

    @Override
    public String toString() {
        // Price and Status print through their own toString, and a missing element prints as null.
        return "OrderReference{amazonOrderReferenceId=" + amazonOrderReferenceId + ", orderTotal=" + orderTotal
                + ", orderReferenceStatus=" + orderReferenceStatus + '}';
    }
}
