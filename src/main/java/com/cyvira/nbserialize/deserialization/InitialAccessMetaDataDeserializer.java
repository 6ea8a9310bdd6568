/*
 * Post-processes a deserialized document so that the initial-access meta of a CyviRaResource holds
 * objects of the class registered under the accessDefinition name. processInitialAccessMeta first
 * checks the payload. It then reads the raw data.meta.initialAccess node of the response JSON as a
 * JSON:API collection of that class, and puts the result back into the resource's map. Documents
 * with other payloads, or with no entries under data, pass through untouched.
 */
package com.cyvira.nbserialize.deserialization;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.nbserialize.resource.ResourceTypeRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Handles the deserialization of the initialAccess json path within a document.
 *
 * Initial Access json within a resource follows this format:
 *
 * <pre>
  {
    "data": {
        "type": "assets",
        ...
        "meta": {
            ...
            "initialAccess": {
                ...
                "data": [
                    {
                        "type": "accessDefinition",
                        ...
                    }
                ]
            }
        }
    }
  }
 * </pre>
 */
public class InitialAccessMetaDataDeserializer {
    private ResourceTypeRegistry resourceTypeRegistry;
    private ResourceConverter resourceConverter;

    /**
     * Names the document-level data node. INITIAL_ACCESS_META_DATA has the same text but is the
     * key inside the initial-access map.
     */
    public static final String JSON_NODE_DATA = "data";
    public static final String JSON_NODE_META = "meta";
    public static final String JSON_NODE_INITIAL_ACCESS = "initialAccess";
    public static final String INITIAL_ACCESS_META_DATA = "data";
    public static final String RESOURCE_TYPE_ACCESS_DEFINITION = "accessDefinition";

    public InitialAccessMetaDataDeserializer(ResourceConverter resourceConverter, ResourceTypeRegistry resourceTypeRegistry) {
        this.resourceConverter = resourceConverter;
        this.resourceTypeRegistry = resourceTypeRegistry;
    }

    public JSONAPIDocument<?> processInitialAccessMeta(JSONAPIDocument<?> jsonapiDoc) {
        // Documents that are not CyviRaResource are returned unchanged.
        if(!isCyviRaResource(jsonapiDoc)) {
            return jsonapiDoc;
        }

        CyviRaResource cyviRaResource = (CyviRaResource) jsonapiDoc.get();
        Map<String, Collection<Object>> metaDataInitialAccess = cyviRaResource.getMetaDataInitialAccess();

        // A null map and a null or empty data collection both count as no meta, so nothing is
        // re-read.
        if (metaDataInitialAccess == null ||
                CollectionUtils.isEmpty(metaDataInitialAccess.get(INITIAL_ACCESS_META_DATA))) {
            return jsonapiDoc; // no initial access meta data, just return
        }

        // The conversion starts again from the raw JSON node instead of from the values already in
        // the map.
        JsonNode rawInitialAccessJson = getRawInitialAccessMeta(jsonapiDoc);
        JSONAPIDocument accessDefinitions = deserializeAccessDefinitions(rawInitialAccessJson);
        replaceInitialAccessMeta(cyviRaResource, accessDefinitions);

        // The same document instance is returned, and the change is made inside its payload.
        return jsonapiDoc;
    }

    private void replaceInitialAccessMeta(CyviRaResource cyviRaResource, JSONAPIDocument accessDefinitions) {
        Map<String, Collection<Object>> metaDataInitialAccess = cyviRaResource.getMetaDataInitialAccess();

        if (metaDataInitialAccess != null) {
            // replace only acts when the key exists, which the emptiness check guarantees. For
            // example, two raw entries under data become a list of two access-definition objects.
            metaDataInitialAccess.replace(INITIAL_ACCESS_META_DATA, (Collection<Object>)accessDefinitions.get());
            cyviRaResource.setMetaDataInitialAccess(metaDataInitialAccess);
        }
    }

    private JSONAPIDocument deserializeAccessDefinitions(JsonNode rawInitialAccessJson) {
        JSONAPIDocument accessDefinitions = resourceConverter.readDocumentCollection(
                rawInitialAccessJson.toString().getBytes(StandardCharsets.UTF_8),
                getRegisteredType(RESOURCE_TYPE_ACCESS_DEFINITION));
        return accessDefinitions;
    }

    private boolean isCyviRaResource(JSONAPIDocument<?> jsonapiDoc) {
        // A document whose get() returns null is not treated as a CyviRaResource.
        return jsonapiDoc.get() instanceof CyviRaResource;
    }

    private JsonNode getRawInitialAccessMeta(JSONAPIDocument<?> jsonapiDoc) {
        JsonNode rawJson = jsonapiDoc.getResponseJSONNode();
        // Assumes data and meta are present in the raw response. This path is reached only after
        // the payload's initial-access data was found non-empty.
        JsonNode rawMeta = rawJson.get(JSON_NODE_DATA).get(JSON_NODE_META);
        return rawMeta.get(JSON_NODE_INITIAL_ACCESS);
    }

    private Class getRegisteredType (String type) {
        return resourceTypeRegistry.getRegisteredType(type);
    }
}
