package com.cyvira.cloudstore.util;

import com.cyvira.cloudstore.exception.CloudStoreException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * This Class is used to parse cloudstore relevant xml files and read data as per the predefines schema classes.
 */
public class CloudStoreXmlParser {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStoreXmlParser.class);
    /**
     * JAXBContext is thread-safe and costly to build, so one context is built per class and
     * shared.
     */
    private static ConcurrentMap<Class<?>, JAXBContext> cachedContext = new ConcurrentHashMap<>();

    private CloudStoreXmlParser() {
        throw new IllegalStateException("Utility class");
    }
    /**
     * Unmarshal parses and extracts data in the specified format of the class schema.
     * @param xmlDocumentData This is the input xml string data.
     * @param clazz This is the schema class in which the generic method will parse the xml string and actually return.
     * @param <T> This is generic class type to be returned by this unmarshal api.
     * @return xml data in the form of schema class.
     */
    public static<T> T unmarshal(String xmlDocumentData, Class<T> clazz) {
        T xmlObject = null;
        try {
            JAXBContext jaxbContext = getContext(clazz);
            if (jaxbContext != null) {
                // Unmarshaller is not thread-safe, so a new one is created on every call.
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                StringReader stringReaderXmlData = new StringReader(xmlDocumentData);
                // DTDs and external entities are disabled to prevent XXE
                XMLInputFactory inputFactory = XMLInputFactory.newInstance();
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLStreamReader xmlStreamReader = inputFactory.createXMLStreamReader(stringReaderXmlData);
                // Unchecked cast: a root element of another type surfaces as ClassCastException at
                // the caller, not here.
                xmlObject = (T)unmarshaller.unmarshal(xmlStreamReader);
            }
        }catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudStoreException("Error occurred while unmarshaling provided xml string for class + " + clazz, ex);
        }
        return xmlObject;
    }

    /**
     * This marshal converts in memory java object to xml string data.
     * @param xmlObject In memory xml object of generic schema class type.
     * @param <T> This is the generic schema class type itself.
     * @return xml string data as per java in memory object provided.
     */
    public static<T> String marshal(T xmlObject) {
        String marshalledString  = null;
        try {
            // A null xmlObject throws NullPointerException here, and it is not wrapped.
            JAXBContext jaxbContext = getContext(xmlObject.getClass());
            if (jaxbContext != null) {
                Marshaller marshaller = jaxbContext.createMarshaller();
                StringWriter writer = new StringWriter();
                marshaller.marshal(xmlObject, writer);
                marshalledString = writer.toString();
            }
        }catch (JAXBException ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudStoreException("Error occurred while marshaling provided intance of class + "+ xmlObject, ex);
        }
        return marshalledString;
    }

    private static<T> JAXBContext getContext(Class<T> clazz)
    {
        // If building the context throws, ConcurrentHashMap stores no entry, so the next call
        // tries again.
        return cachedContext.computeIfAbsent(clazz, claazz -> {
            JAXBContext context = null;
            try {
                context = JAXBContext.newInstance(claazz);
            } catch (JAXBException ex) {
                LOGGER.error(ex.getMessage(), ex);
                throw new CloudStoreException("Error occurred while retrieving context for class + "+ clazz, ex);
            }
            return context;
        });
    }
}
