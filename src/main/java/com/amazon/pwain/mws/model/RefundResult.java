package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The result of RefundPayment and of GetRefundDetails.
 */
public class RefundResult {

    @XmlElement(name = "RefundDetails")
    private RefundDetails refundDetails;

    public RefundDetails getRefundDetails() {
        return refundDetails;
    }
}
