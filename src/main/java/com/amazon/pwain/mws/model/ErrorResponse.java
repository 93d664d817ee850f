/*
 * Binds the root ErrorResponse element of a failed MWS call: its Error details and the RequestId,
 * each read through a field annotation.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The MWS answer to a request that failed.
 */
@XmlRootElement(name = "ErrorResponse")
public class ErrorResponse {

    @XmlElement(name = "Error")
    private ErrorDetails error;

    @XmlElement(name = "RequestId")
    private String requestId;

    public ErrorDetails getError() {
        return error;
    }

    public String getRequestId() {
        return requestId;
    }
}
