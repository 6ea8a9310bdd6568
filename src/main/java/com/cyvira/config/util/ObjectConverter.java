/*
 * Serializes any object to a string, as JSON through a default Jackson mapper or as XML through
 * JAXB, with each call building its own mapper or context.
 */
package com.cyvira.config.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ObjectConverter {
    
    public static String toJson(Object object) throws JsonProcessingException {
        
    	ObjectWriter ow = new ObjectMapper().writer();
    	return ow.writeValueAsString(object);
    }
    
    public static String toXml(Object source) throws JAXBException {
        StringWriter sw = new StringWriter();
        // The context comes from the runtime class of source, so a null source throws
        // NullPointerException here.
        JAXBContext context = JAXBContext.newInstance(source.getClass());
        Marshaller marshaller = context.createMarshaller();
		// Marshalling into the in-memory writer lets the XML be returned as one string.
		marshaller.marshal(source, sw);
        return sw.toString();
    }
   
}
