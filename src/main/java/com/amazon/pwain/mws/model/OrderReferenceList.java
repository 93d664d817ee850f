/*
 * Holds one page of order references as JAXB unmarshals it; each repeated OrderReference element
 * becomes one list entry, in document order.
 */
package com.amazon.pwain.mws.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * A page of order references.
 */
public class OrderReferenceList {

    @XmlElement(name = "OrderReference")
    private List<OrderReference> orderReference = new ArrayList<OrderReference>();

    public List<OrderReference> getOrderReference() {
        return orderReference;
    }

    @Override
    public String toString() {
        return orderReference.toString();
    }
}
