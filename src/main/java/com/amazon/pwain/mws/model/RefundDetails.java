/*
 * Holds one refund as JAXB binds it from a RefundDetails element: two id strings, a nested Price
 * for the amount and a nested Status for the state. Nothing here sets the fields, so callers only
 * read them.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The details of a refund.
 */
public class RefundDetails {

    @XmlElement(name = "AmazonRefundId")
    private String amazonRefundId;

    @XmlElement(name = "RefundReferenceId")
    private String refundReferenceId;

    @XmlElement(name = "RefundAmount")
    private Price refundAmount;

    @XmlElement(name = "RefundStatus")
    private Status refundStatus;

    public String getAmazonRefundId() {
        return amazonRefundId;
    }

    public String getRefundReferenceId() {
        return refundReferenceId;
    }

    public Price getRefundAmount() {
        return refundAmount;
    }

    public Status getRefundStatus() {
        return refundStatus;
    }

    @Override
    public String toString() {
        // Relies on the toString of Price and Status, so a 40 INR refund in state Pending shows
        // refundAmount=40 INR, refundStatus=Pending.
        return "RefundDetails{amazonRefundId=" + amazonRefundId + ", refundReferenceId=" + refundReferenceId
                + ", refundAmount=" + refundAmount + ", refundStatus=" + refundStatus + '}';
    }
}
