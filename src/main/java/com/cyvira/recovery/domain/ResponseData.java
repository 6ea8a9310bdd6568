package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The data object of a recovery response: the job id, the response type and the attributes.
 */
@JsonPropertyOrder({"id", "type", "attributes"})
public class ResponseData {
    // JsonPropertyOrder fixes id, type, attributes as the output order, whatever the field order
    // here.
    private String id;
    private String type;
    // A raw JsonNode, so each response type supplies its own attribute shape without a typed
    // class.
    private JsonNode attributes;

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

    public JsonNode getAttributes() {
        return attributes;
    }

    public void setAttributes(JsonNode attributes) {
        this.attributes = attributes;
    }
}
