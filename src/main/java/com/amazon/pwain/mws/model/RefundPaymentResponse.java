/*
 * Root object JAXB builds from a RefundPaymentResponse document; the refund sits one level down in
 * RefundPaymentResult, while the response metadata comes from MWSResponse.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The MWS response to RefundPayment.
 */
@XmlRootElement(name = "RefundPaymentResponse")
public class RefundPaymentResponse extends MWSResponse {

    @XmlElement(name = "RefundPaymentResult")
    private RefundResult refundPaymentResult;

    public RefundResult getRefundPaymentResult() {
        return refundPaymentResult;
    }
}
