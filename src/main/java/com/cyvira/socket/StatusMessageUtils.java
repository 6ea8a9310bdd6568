/*
 * Static helpers that pull the parts out of space-separated status lines and unmarshal the XML
 * status document into StatusMsgDoc. DefaultResponseHandler calls extractXmlStatusFromDoneMsg and
 * then convertXmlToStatusMsgDoc for DONE replies, and parseExitStatusMsg for EXIT STATUS replies.
 */
package com.cyvira.socket;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StatusMessageUtils {
    /**
     * Built once when the class loads and shared by all calls. Unmarshallers are created per call
     * because JAXB unmarshallers are not thread-safe.
     */
    private static final JAXBContext JAXB_CONTEXT;

    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(StatusMsgDoc.class);
        } catch (JAXBException e) {
            // If the context cannot be built, class loading fails and every later use of this
            // class errors.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static StatusMsgDoc convertXmlToStatusMsgDoc(String xml) throws JAXBException {
        if (xml == null) {
            throw new IllegalArgumentException("the xml string cannot be null.");
        }

        Unmarshaller unmarshaller = JAXB_CONTEXT.createUnmarshaller();

        // parse without DTDs or external entities
        XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        // Both properties are set before the reader is created, so DOCTYPE declarations and
        // external entities in a reply are not processed.
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try {
            XMLStreamReader reader = inputFactory.createXMLStreamReader(new StringReader(xml));
            return (StatusMsgDoc) unmarshaller.unmarshal(reader);
        } catch (XMLStreamException e) {
            // Wrapping means callers catch only JAXBException, which DefaultResponseHandler maps
            // to error 232.
            throw new JAXBException(e);
        }
    }
    
    public static String extractXmlStatusFromDoneMsg(String msg) {
        // A limit of 3 keeps spaces inside the XML intact: "DONE 0 <a b='c'/>" gives "DONE", "0"
        // and "<a b='c'/>". A shorter message yields "", which then fails to unmarshal.
        String[] tokens = msg.split(" ", 3);
        String xmlStatus = "";

        if (tokens.length == 3) {
            xmlStatus = tokens[2];
        }

        return xmlStatus;
    }
    
    public static int parseDoneMsg(String msg) {
        String[] tokens = msg.split(" ", 3);
        int statusCode = -1;

        if (tokens.length >= 3) {
            // For example, "DONE 0 <x/>" returns 0. A non-numeric second token throws
            // NumberFormatException.
            statusCode = Integer.parseInt(tokens[1]);
        }

        return statusCode;
    }
    
    public static int parseExitStatusMsg(String msg) {
        String[] tokens = msg.split(" ", 3);
        int statusCode = -1;

        if (tokens.length >= 3) {
            // The code must be the last item, because any text after it stays in the third token
            // and makes parseInt throw.
            statusCode = Integer.parseInt(tokens[2]);
        }

        return statusCode;
    }
}
