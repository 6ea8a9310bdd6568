/*
 * Package-private JSON node holding a type tag, which defaults to "GenerateReportRequest", and a
 * free-form attributes tree. Equality and hash code are both built from these two fields.
 */
package com.cyvira.reports.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

@JsonRootName(value = "data")
@JsonPropertyOrder({ "type", "attributes" })
class RequestData {
    @JsonProperty("type")
    private String type = "GenerateReportRequest";
    @JsonProperty("attributes")
    private JsonNode attributes;

    public JsonNode getAttributes() {
        return attributes;
    }

    // Package-private, unlike setType, so code outside this package cannot call it directly.
    void setAttributes(JsonNode attributes) {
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
        }
        // An exact class match rather than instanceof, so an instance of a subclass never equals a
        // RequestData.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        RequestData data = (RequestData) obj;
        // JsonNode.equals compares the attribute trees by structure and values, not by identity.
        return this.getType().equals(data.getType()) && this.getAttributes().equals(data.getAttributes());
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, using a multiplier of 31 from a seed
        // of 23, so equal objects hash the same.
        final int prime = 31;
        int result = 23;
        result = prime * result + this.getType().hashCode();
        result = prime * result + this.getAttributes().hashCode();
        return result;
    }

}
