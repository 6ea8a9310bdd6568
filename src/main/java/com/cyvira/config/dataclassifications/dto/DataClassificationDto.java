package com.cyvira.config.dataclassifications.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A data classification as bpdbm lists it: its id, name, rank and description. Read from bpdbm's
 * JSON reply and returned as JSON:API resources of type "dataClassification".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type(value = DataClassificationResourceType.DATA_CLASSIFICATION_TYPE, path = "/config/data-classifications/{id}")
public class DataClassificationDto extends CyviRaResource {

    /**
     * JSON:API resource id, also bound from the "id" field of the bpdbm reply.
     */
    @Id
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    /**
     * Boxed, so a reply without a rank leaves it null rather than 0.
     */
    @JsonProperty("rank")
    private Integer rank;
    @JsonProperty("description")
    private String description;
}
