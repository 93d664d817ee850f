/*
 * Binds the GetRefundDetailsResponse root element; its GetRefundDetailsResult holds a
 * RefundResult, and ResponseMetadata comes from MWSResponse.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The MWS response to GetRefundDetails.
 */
@XmlRootElement(name = "GetRefundDetailsResponse")
public class GetRefundDetailsResponse extends MWSResponse {

    @XmlElement(name = "GetRefundDetailsResult")
    private RefundResult getRefundDetailsResult;

    public RefundResult getGetRefundDetailsResult() {
        return getRefundDetailsResult;
    }
}
