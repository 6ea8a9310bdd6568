/*
 * Turns a JSON string into a Namespace through Namespace.fromString, so |A|B| becomes the parts A
 * and B.
 */
package com.cyvira.accesscontrolclient.domain;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Custom deserializer used by Jackson for json deserialization.
 * 
 */
public class NamespaceDeserializer extends JsonDeserializer<Namespace> {

    @Override
    public Namespace deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String namespaceString = p.getValueAsString();

        // A JSON null yields a null Namespace instead of an error.
        if (namespaceString == null) {
            return null;
        }

        // A blank string, or one without a leading or trailing |, fails validation; the error is
        // rethrown as an IOException so Jackson reports a read failure.
        try {
            return Namespace.fromString(namespaceString);
        } catch (IllegalArgumentException e) {
            throw new IOException(namespaceString + " is malformed", e);
        }
    }
}
