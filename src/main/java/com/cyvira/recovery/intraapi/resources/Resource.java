/*
 * Wraps one JSON:API document for Jackson: the data object is typed through ResourceData<T>, and
 * meta is kept as a raw JsonNode. Unknown top-level members are ignored when reading, and null
 * members are left out when writing.
 */
package com.cyvira.recovery.intraapi.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A JSON:API document holding one resource.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource<T> {
    /**
     * T is erased at runtime, so reading needs a full type reference, such as a TypeReference, for
     * T to be bound.
     */
    private ResourceData<T> data;
    private JsonNode meta;

    public ResourceData<T> getData() {
        return data;
    }

    public void setData(ResourceData<T> data) {
        this.data = data;
    }

    public JsonNode getMeta() {
        return meta;
    }

    public void setMeta(JsonNode meta) {
        this.meta = meta;
    }
}
