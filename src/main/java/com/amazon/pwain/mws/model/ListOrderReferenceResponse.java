/*
 * Binds the ListOrderReferenceResponse root element. Its result holds the order reference list and
 * a NextPageToken, and the metadata is inherited from MWSResponse.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The MWS response to ListOrderReference.
 */
@XmlRootElement(name = "ListOrderReferenceResponse")
public class ListOrderReferenceResponse extends MWSResponse {

    @XmlElement(name = "ListOrderReferenceResult")
    private ListOrderReferenceResult listOrderReferenceResult;

    public ListOrderReferenceResult getListOrderReferenceResult() {
        return listOrderReferenceResult;
    }
}
