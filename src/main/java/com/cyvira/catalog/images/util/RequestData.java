/*
 * Package-private holder of a JSON:API data object; attributes is a raw JsonNode, so any JSON
 * shape passes through unparsed.
 */
package com.cyvira.catalog.images.util;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The data object of a total size request: its type and attributes.
 */
@JsonPropertyOrder({"type", "attributes"})
class RequestData {
    // Written first, because @JsonPropertyOrder puts type before attributes in the output.
    private String type;
    private JsonNode attributes;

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
