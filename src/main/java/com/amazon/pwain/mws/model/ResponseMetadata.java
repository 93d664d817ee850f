package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The metadata of an MWS response.
 */
public class ResponseMetadata {

    @XmlElement(name = "RequestId")
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
