/*
 * Carries an amount and its currency code as the unparsed strings JAXB binds from the Amount and
 * CurrencyCode elements.
 */
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * An amount and its currency code.
 */
public class Price {

    @XmlElement(name = "Amount")
    private String amount;

    @XmlElement(name = "CurrencyCode")
    private String currencyCode;

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        // Amount then code, so 40 and INR print as "40 INR"; a missing field prints as null.
        return amount + " " + currencyCode;
    }
}
