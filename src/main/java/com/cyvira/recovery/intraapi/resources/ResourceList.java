package com.cyvira.recovery.intraapi.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.List;

/**
 * A JSON:API document holding a list of resources, with its meta (pagination) and links.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceList<T> {
    private List<ResourceData<T>> data;
    private JsonNode meta;
    private JsonNode links;

    public List<ResourceData<T>> getData() {
        return data;
    }

    public void setData(List<ResourceData<T>> data) {
        this.data = data;
    }

    public JsonNode getMeta() {
        return meta;
    }

    public void setMeta(JsonNode meta) {
        this.meta = meta;
    }

    public JsonNode getLinks() {
        return links;
    }

    public void setLinks(JsonNode links) {
        this.links = links;
    }
}
