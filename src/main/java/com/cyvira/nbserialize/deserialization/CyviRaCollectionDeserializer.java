/*
 * Prototype deserializer for JSON:API documents whose data is an array. Each array element is
 * rebuilt into its own single-resource document, carrying the shared included section, and read
 * separately by the ResourceConverter. The results are collected into a list, which is returned as
 * the document's payload. The type name is taken from the first element only.
 */
package com.cyvira.nbserialize.deserialization;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class CyviRaCollectionDeserializer extends BaseDeserializer {

    @Autowired
    private ResourceConverter resourceConverter;
    /**
     * Plain mapper used only to build the per-element wrapper nodes.
     */
    private ObjectMapper mapper;

    public CyviRaCollectionDeserializer() {
        this(null);
    }

    public CyviRaCollectionDeserializer(Class expectedType) {
        mapper = new ObjectMapper();
        setExpectedType(expectedType);
    }

    @Override
    <T> JSONAPIDocument convertJson(JsonNode tree, Class<T> type) throws UnsupportedEncodingException {
        JsonNode topLevelNode = tree.path(ROOT_JSON_NODE);
        List<T> deserializedObjects = new ArrayList<>();

        // A missing or non-array data node leaves the list empty instead of failing.
        if (topLevelNode.isArray()) {
            for(JsonNode jsonArrayElement : topLevelNode) {
                ObjectNode elementDataNode = mapper.createObjectNode();
                elementDataNode.set(ROOT_JSON_NODE, jsonArrayElement);
                // Every element gets the full included array so that its relationships can
                // resolve. With three elements, included is serialized three times.
                if (tree.get("included") != null) {
                    elementDataNode.set("included", tree.get("included"));
                }

                deserializedObjects.add(
                        resourceConverter.readDocument(
                               elementDataNode.toString().getBytes(UTF_8),
                               type
                        ).get()
                );
            }
        }

        return new JSONAPIDocument(deserializedObjects, null);
    }

    @Override
    String getResourceTypeFromJson(final JsonNode tree) throws IOException {
       try {
           JsonNode dataNode = tree.get(ROOT_JSON_NODE);
           JsonNode firstElem = dataNode.get(0);
           // An empty array, or a data node that is not an array, has no first element, so null is
           // returned and the expected type is used.
           if (firstElem == null) {
               return null;
           }
           JsonNode typeNode = firstElem.get(RESOURCE_TYPE_JSON_NODE);
           return typeNode.asText();
       } catch (Exception e) {
           throw new IOException("Error deserializing nbserialize collection: ", e);
       }
    }
}
