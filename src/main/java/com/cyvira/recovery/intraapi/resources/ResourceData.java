/*
 * Holds the data member of a JSON:API document for Jackson, binding attributes to the caller's
 * type T while relationships and links stay raw JsonNode trees. Members not declared here are
 * ignored when reading, and null ones are omitted when writing.
 */
package com.cyvira.recovery.intraapi.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The data object of a JSON:API document: id, type, the attributes as T, and the
 * relationships and links as they come.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceData<T> {
    private String id;
    private String type;
    /**
     * Bound as T only when the enclosing type is given with T resolved; otherwise Jackson reads
     * the attributes into a generic map.
     */
    private T attributes;
    /**
     * Left unparsed, so the caller reads related ids and links from the tree.
     */
    private JsonNode relationships;
    private JsonNode links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getAttributes() {
        return attributes;
    }

    public void setAttributes(T attributes) {
        this.attributes = attributes;
    }

    public JsonNode getRelationships() {
        return relationships;
    }

    public void setRelationships(JsonNode relationships) {
        this.relationships = relationships;
    }

    public JsonNode getLinks() {
        return links;
    }

    public void setLinks(JsonNode links) {
        this.links = links;
    }
}
