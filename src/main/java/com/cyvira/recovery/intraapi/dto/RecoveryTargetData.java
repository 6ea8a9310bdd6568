/*
 * Binds one entry of a recovery-targets listing with Jackson. Its id and type are kept as strings
 * and its attributes as an untyped JsonNode, and any other property in the JSON is ignored instead
 * of failing the binding.
 */
package com.cyvira.recovery.intraapi.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * One recovery target of an image copy, as the catalog recovery-targets API lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecoveryTargetData {
    private String id;
    private String type;
    /**
     * Left as a raw tree, so callers read the attribute fields by name.
     */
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
