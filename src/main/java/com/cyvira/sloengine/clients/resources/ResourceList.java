/*
 * Jackson binds a JSON:API list response into this generic holder. The data member carries the
 * typed resources, the meta member is read into a nested class that exposes only pagination, and
 * the links member stays an untyped JSON tree. Unknown members are skipped at both levels, and
 * null members are left out when the object is written back.
 */
package com.cyvira.sloengine.clients.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.recovery.intraapi.resources.ResourceData;

import java.util.List;

/**
 * A JSON:API document holding a list of resources, with its paging meta data read as Pagination.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceList<T> {
    /**
     * Stays null when the document has no data member, so callers must check for null before
     * iterating.
     */
    private List<ResourceData<T>> data;
    private Meta meta;
    /**
     * Kept as a raw tree, so links of any shape parse without a matching class.
     */
    private JsonNode links;

    public List<ResourceData<T>> getData() {
        return data;
    }

    public void setData(List<ResourceData<T>> data) {
        this.data = data;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public JsonNode getLinks() {
        return links;
    }

    public void setLinks(JsonNode links) {
        this.links = links;
    }

    /**
     * The meta member of a list document: its pagination.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        private Pagination pagination;

        public Pagination getPagination() {
            return pagination;
        }

        public void setPagination(Pagination pagination) {
            this.pagination = pagination;
        }
    }
}
