package com.cyvira.reports.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * JSON:API resource with the data generated for one report, the report id as its id and the filter
 * the data was generated for.
 */
@Type("reportData")
public class ReportDataDto extends CyviRaResource {
    @Id
    @JsonProperty("id")
    private String id;

    @JsonProperty("filter")
    private String filter;

    /**
     * Held as a JsonNode, so report data of any shape passes through without a typed class.
     */
    @JsonProperty("data")
    private JsonNode data;

    /**
     * There are no setters, so the other constructor or the annotated fields are the only ways
     * these get filled.
     */
    public ReportDataDto() {
    }

    public ReportDataDto(String id, String filter, JsonNode data) {
        this.id = id;
        this.filter = filter;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getFilter() {
        return filter;
    }

    public JsonNode getData() {
        return data;
    }
}
