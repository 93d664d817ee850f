/*
 * Binds the ListOrderReferenceByNextTokenResponse root element. Its result shares the
 * ListOrderReferenceResult type with the first-page call, so every page is read the same way, with
 * metadata from MWSResponse.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The MWS response to ListOrderReferenceByNextToken.
 */
@XmlRootElement(name = "ListOrderReferenceByNextTokenResponse")
public class ListOrderReferenceByNextTokenResponse extends MWSResponse {

    @XmlElement(name = "ListOrderReferenceByNextTokenResult")
    private ListOrderReferenceResult listOrderReferenceByNextTokenResult;

    public ListOrderReferenceResult getListOrderReferenceByNextTokenResult() {
        return listOrderReferenceByNextTokenResult;
    }
}
