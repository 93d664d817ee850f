/*
 * The Type, Code and Message elements of an MWS error, bound from XML through field annotations;
 * any missing element stays null.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The type, code and message of an MWS error.
 */
public class ErrorDetails {

    @XmlElement(name = "Type")
    private String type;

    @XmlElement(name = "Code")
    private String code;

    @XmlElement(name = "Message")
    private String message;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The trailing space belongs to the output, so text built around it keeps a gap.
        return "{type=" + type + ", code=" + code + ", message=" + message + "} ";
    }
}
