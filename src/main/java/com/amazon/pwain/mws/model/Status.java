package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The state of a refund or of an order reference.
 */
public class Status {

    @XmlElement(name = "State")
    private String state;

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return state;
    }
}
