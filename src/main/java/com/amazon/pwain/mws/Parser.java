package com.amazon.pwain.mws;

import com.amazon.pwain.PWAINException;
import com.amazon.pwain.mws.model.ErrorResponse;
import com.amazon.pwain.mws.model.GetRefundDetailsResponse;
import com.amazon.pwain.mws.model.GetRefundDetailsResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceByNextTokenResponse;
import com.amazon.pwain.mws.model.ListOrderReferenceByNextTokenResponseData;
import com.amazon.pwain.mws.model.ListOrderReferenceResponse;
import com.amazon.pwain.mws.model.ListOrderReferenceResponseData;
import com.amazon.pwain.mws.model.RefundPaymentResponse;
import com.amazon.pwain.mws.model.RefundResponse;
import com.amazon.pwain.types.Response;

import java.io.StringReader;
import java.net.HttpURLConnection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Turns raw MWS responses into JAXB model objects. Any non-200 status becomes a PWAINException.
 */
public class Parser {

    /**
     * Parses the given raw response to {@link RefundResponse}
     *
     * @param rawResponse - Refund API response
     * @return RefundResponse
     * @throws PWAINException
     */
    public static RefundResponse getRefundData(final Response rawResponse) throws PWAINException {
        // Throws PWAINException on a non-200 status or on XML that cannot be unmarshalled.
        final RefundPaymentResponse response = unmarshalXML(RefundPaymentResponse.class, rawResponse);
        return new RefundResponse(response, rawResponse);
    }

    /**
     * Parses the given raw response to {@link GetRefundDetailsResponseData}
     *
     * @param rawResponse - getRefundDetails API response
     * @return GetRefundDetailsResponseData
     * @throws PWAINException
     */
    public static GetRefundDetailsResponseData getRefundDetailsData(final Response rawResponse)
            throws PWAINException {
        final GetRefundDetailsResponse response =
                unmarshalXML(GetRefundDetailsResponse.class, rawResponse);
        return new GetRefundDetailsResponseData(response, rawResponse);
    }

    /**
     * Parses the given raw response to {@link ListOrderReferenceResponseData}
     *
     * @param rawResponse - ListOrderReference API response
     * @return ListOrderReferenceResponseData
     * @throws PWAINException
     */
    public static ListOrderReferenceResponseData listOrderReferenceResponseData(
            final Response rawResponse) throws PWAINException {
        final ListOrderReferenceResponse response =
                unmarshalXML(ListOrderReferenceResponse.class, rawResponse);
        return new ListOrderReferenceResponseData(response, rawResponse);
    }

    /**
     * Parses the given raw response to {@link ListOrderReferenceByNextTokenResponseData}
     *
     * @param rawResponse - ListOrderReferenceByNextToken API response
     * @return ListOrderReferenceByNextTokenResponseData
     * @throws PWAINException
     */
    public static ListOrderReferenceByNextTokenResponseData listOrderReferenceByNextTokenResponseData(
            final Response rawResponse) throws PWAINException {
        final ListOrderReferenceByNextTokenResponse response =
                unmarshalXML(ListOrderReferenceByNextTokenResponse.class, rawResponse);
        return new ListOrderReferenceByNextTokenResponseData(response, rawResponse);
    }

    /**
     * Generic method to parse the given raw repsonse to the object of type <T>
     * @param clazz - the class type of the object
     * @param rawResponse - the given raw response
     * @return if parsing is sucesssful, parsed object of type &lt;T&gt; else throws exception
     * @throws PWAINException
     */
    private static <T> T unmarshalXML(final Class<T> clazz, final Response rawResponse)
            throws PWAINException {
        try {
            if (rawResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                // A new JAXBContext is created on every call.
                final JAXBContext context = JAXBContext.newInstance(clazz);
                final StringReader reader = new StringReader(rawResponse.toXML());
                final Unmarshaller unmarshaller = context.createUnmarshaller();
                final XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
                // DTD support and external entities are disabled, so response XML cannot declare a
                // DTD or pull in external entity content.
                xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(reader);
                // Unchecked cast. A root element that maps to another type fails here with a
                // ClassCastException, which these catch blocks do not handle.
                return (T) unmarshaller.unmarshal(xmlStreamReader);
            } else {
                // This call always throws, either the parsed error or a wrapped parsing failure.
                generateErrorException(rawResponse);
            }
        } catch (JAXBException e) {
            // The message starts with rawResponse's toString output, followed by the raw XML.
            throw new PWAINException(
                    PWAINException.ErrorCode.INTERNAL_FAILURE,
                    rawResponse
                            + "Encountered marshalling error while marshalling data "
                            + rawResponse.toXML(),
                    e);
        } catch (XMLStreamException e) {
            throw new PWAINException(
                    PWAINException.ErrorCode.INTERNAL_FAILURE,
                    rawResponse
                            + "Encountered marshalling error while marshalling data "
                            + rawResponse.toXML(),
                    e);
        }
        // Not reached through the branches shown, because generateErrorException always throws.
        return null;
    }

    /**
     * Generates the error exception from raw error response
     *
     * @param rawResponse
     * @throws PWAINException
     *
     * @throws JAXBException
     */
    private static void generateErrorException(final Response rawResponse)
            throws PWAINException, JAXBException {
        // A JAXBException here propagates to unmarshalXML. There it is wrapped as INTERNAL_FAILURE
        // along with the raw XML.
        final JAXBContext context = JAXBContext.newInstance(ErrorResponse.class);
        final StringReader reader = new StringReader(rawResponse.toXML());
        final Unmarshaller unmarshaller = context.createUnmarshaller();
        final XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

        try {
            final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(reader);
            final ErrorResponse result = (ErrorResponse) unmarshaller.unmarshal(xmlStreamReader);
            final StringBuilder exceptionMessage = new StringBuilder();

            // Message format has no separators: "Errors:<error>RequestId:<id>".
            exceptionMessage.append("Errors:");
            exceptionMessage.append(result.getError());
            exceptionMessage.append("RequestId:");
            exceptionMessage.append(result.getRequestId());

            // Reached on every successful unmarshal, so every error response maps to
            // INTERNAL_FAILURE whatever its content.
            throw new PWAINException(
                    PWAINException.ErrorCode.INTERNAL_FAILURE, exceptionMessage.toString());
        } catch (XMLStreamException e) {
            throw new PWAINException(
                    PWAINException.ErrorCode.INTERNAL_FAILURE,
                    rawResponse.toXML() + "Encountered marshalling error while marshalling data ",
                    e);
        }
    }
}
