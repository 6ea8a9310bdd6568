/*
 * JSON request envelope whose single "data" member holds a RequestData. The attributes accessors
 * read and write through to that nested object, so data must be set before either is used.
 */
package com.cyvira.reports.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "data" })
public class JobsReportRequest {
    @JsonProperty("data")
    RequestData data;

    public RequestData getData() {
        return data;
    }

    public void setData(RequestData data) {
        this.data = data;
    }

    // WRITE_ONLY lets Jackson accept a top-level "attributes" on input but keeps it out of
    // serialized output, where it already appears inside data.
    @JsonProperty(value = "attributes", access = JsonProperty.Access.WRITE_ONLY)
    public JsonNode getAttributes() {
        return getData().getAttributes();
    }
    
    public void setAttributes(JsonNode attributes) {
        getData().setAttributes(attributes);
    }
}
