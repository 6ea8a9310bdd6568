/*
 * JSON request envelope whose single data field holds a RequestData. The attribute and type
 * accessors read and write through to that inner object, and null fields are left out when
 * serialized.
 */
package com.cyvira.catalog.images.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"data"})
public class TotalSizeRequest {

	@JsonProperty("data")
    RequestData data;

	public TotalSizeRequest() {
       // Created up front so getAttributes and setType work on a new instance. After
       // setRequestData(null), those accessors would dereference null.
       this.data = new RequestData();
    }

    public RequestData getRequestData() {
        return data;
    }

    public void setRequestData(RequestData data) {
        this.data = data;
    }

    public JsonNode getAttributes() {
        return this.data.getAttributes();
    }

    public void setAttributes(JsonNode attributes) {
        this.data.setAttributes(attributes);
    }

    public String getType() {
        return this.data.getType();
    }

    public void setType(String type) {
        this.data.setType(type);
    }
}
