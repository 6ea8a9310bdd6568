/*
 * Prototype deserializer for single-resource JSON:API documents. It reads the whole tree through
 * the ResourceConverter as the resolved class. It then passes the document to
 * InitialAccessMetaDataDeserializer, which may replace initial-access meta entries with typed
 * objects before the payload is returned.
 */
package com.cyvira.nbserialize.deserialization;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class CyviRaDeserializer extends BaseDeserializer {

    @Autowired
    private ResourceConverter resourceConverter;

    public CyviRaDeserializer() {
        this(null);
    }

    public CyviRaDeserializer(Class expectedType) {
        setExpectedType(expectedType);
    }

    @Override
    public JSONAPIDocument convertJson(final JsonNode jsonTree, Class type) throws UnsupportedEncodingException {
        // Failures here throw IllegalArgumentException, which BaseDeserializer turns into an
        // IOException.
        Validate.isTrue(type != null, "Class type is required");
        Validate.isTrue(jsonTree != null, "JsonNode is required");

        JSONAPIDocument<?> jsonapiDocument = resourceConverter.readDocument(jsonTree.toString().getBytes(UTF_8), type);
        InitialAccessMetaDataDeserializer initialAccessMetaDataDeserializer = getInitialAccessMetaDataDeserializer();
        return initialAccessMetaDataDeserializer.processInitialAccessMeta(jsonapiDocument);
    }

    @Override
    String getResourceTypeFromJson(final JsonNode tree) throws IOException {
        try {
            JsonNode dataNode = tree.get(ROOT_JSON_NODE);
            JsonNode typeNode = dataNode.get(RESOURCE_TYPE_JSON_NODE);

            // A data object without a type field yields null, so the expected type is used. A
            // missing data node throws instead and is wrapped below.
            if (typeNode == null) {
                return null;
            }

            return typeNode.asText();
        } catch (Exception e) {
            throw new IOException("Error deserializing json using CyviRaDeserializer: ", e);
        }
    }

    InitialAccessMetaDataDeserializer getInitialAccessMetaDataDeserializer() {
        // A new helper is built on each call from this instance's injected converter and registry.
        return new InitialAccessMetaDataDeserializer(resourceConverter, getResourceTypeRegistry());
    }
}
