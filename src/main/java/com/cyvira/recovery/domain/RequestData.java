/*
 * Holds the "data" object of a recovery request: a type string and the attributes kept as an
 * untyped JsonNode tree, serialized in the order type, attributes. The constructor presets the
 * type, so a new instance already carries "recoveryRequest". RecoveryRequest creates one and
 * forwards its type and attributes accessors to it. Equality and hashing combine both fields.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * POJO class to represent the data object in the Recovery request.
 */
@JsonRootName("data")
@JsonPropertyOrder({
        "type",
        "attributes"})
public class RequestData {

    @JsonProperty("type")
    private String type;

    @JsonProperty("attributes")
    private JsonNode attributes;

    RequestData() {
        // Default type; setType replaces it.
        this.type = "recoveryRequest";
    }

    JsonNode getAttributes() {
        return this.attributes;
    }

    public void setAttributes(JsonNode attributes) {
        this.attributes = attributes;
    }

    String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        } else {
            RequestData data = (RequestData) obj;
            // JsonNode.equals compares tree content, so two requests with identical attributes
            // JSON are equal.
            return this.getType().equals(data.getType()) && this.getAttributes().equals(data.getAttributes());
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        // Worked form: result = 31 * (31 * 23 + type hash) + attributes hash.
        result = prime * result + this.getType().hashCode();
        result = prime * result + this.getAttributes().hashCode();
        return result;
    }
}
