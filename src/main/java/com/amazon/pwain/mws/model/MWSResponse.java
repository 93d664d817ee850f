package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * What every successful MWS response holds: its metadata.
 */
public class MWSResponse {

    @XmlElement(name = "ResponseMetadata")
    private ResponseMetadata responseMetadata;

    public ResponseMetadata getResponseMetadata() {
        return responseMetadata;
    }
}
