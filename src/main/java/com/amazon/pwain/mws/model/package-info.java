/**
 * JAXB model of the MWS OffAmazonPayments responses.
 */
@XmlSchema(namespace = "http://mws.amazonservices.com/schema/OffAmazonPayments/2013-01-01",
        elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.amazon.pwain.mws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
