/*
 * Shared Jackson deserializer for JSON:API documents. deserialize reads the whole input as a tree
 * and asks the subclass for the type name in it. It resolves that name through the
 * ResourceTypeRegistry, or falls back to the expected type set at construction. It then lets the
 * subclass convert the tree and returns the document's payload.
 */
package com.cyvira.nbserialize.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.exceptions.UnregisteredTypeException;
import com.cyvira.nbserialize.resource.ResourceTypeRegistry;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseDeserializer extends JsonDeserializer {
    public static final String ROOT_JSON_NODE = "data";
    public static final String RESOURCE_TYPE_JSON_NODE = "type";
    /**
     * Charset name that subclasses pass to String.getBytes, which is why their convert methods
     * declare UnsupportedEncodingException.
     */
    public static final String UTF_8 = "UTF8";

    @Autowired
    private ResourceTypeRegistry resourceTypeRegistry;
    private Class expectedType;

    @Override
    public Object deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode jsonTree = getJsonTree(p);
        String resourceType = getResourceTypeFromJson(jsonTree);
        Class registeredType;
        // A type named in the JSON takes precedence over expectedType. For example, an empty
        // collection yields no name, so the class this deserializer was built for is used.
        if (resourceType == null) {
            registeredType = expectedType;
        } else {
            registeredType = getRegisteredType(resourceType);
        }
        JSONAPIDocument jsonapiDocument;
        try {
            jsonapiDocument = convertJson(jsonTree, registeredType);
        } catch (UnregisteredTypeException e) {
            throw new IOException("unregistered type: ", e);
        } catch (IllegalArgumentException illegalExc) {
            throw new IOException("unable to deserialize json: ", illegalExc);
        }

        return jsonapiDocument.get();
    }

    private Class getRegisteredType(String type) {
        return resourceTypeRegistry.getRegisteredType(type);
    }

    /**
     * Package-visible so that subclasses can pass the injected registry on to helpers.
     */
    ResourceTypeRegistry getResourceTypeRegistry() {
        return resourceTypeRegistry;
    }

    private JsonNode getJsonTree(final JsonParser parser) throws IOException {
        JsonNode tree = parser.getCodec().readTree(parser);
        return tree;
    }

    public void setExpectedType(Class expectedType) {
        this.expectedType = expectedType;
    }

    abstract String getResourceTypeFromJson(final JsonNode jsonTree) throws IOException;
    abstract <T> JSONAPIDocument<T> convertJson(final JsonNode jsonTree, Class<T> type) throws UnsupportedEncodingException;
}
