package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

/**
 *
 * <b>PreRecoveryCheckResponse</b> - Java bean at the outermost level, mapping to the “data” object of the response body for prerecovery checks
 * <br>
 * <p>
 * The Java bean, represents the "data" object in REST response. It encapsulates a object and its type, id
 * <br>
 * This class will serves us like sub class that will have three properties, type, id and attributes
 * </p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "type", "id", "attributes" })
public class PreRecoveryCheckResponse {

    @JsonProperty("type")
    private String type;

    // Without @JsonProperty the id is serialised through its public getter; it is null, and so
    // omitted, until it is set.
    private String id;

    @JsonProperty("attributes")
    private JsonNode attributes;

    String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    JsonNode getAttributes() {
        return attributes;
    }

    void setAttributes(JsonNode attributes) {
        this.attributes = attributes;
    }

    /**
     * Pass the values to set the response data
     *
     */
    public void setResponseValues(long validationId, JsonNode attributes) {
        // The numeric validation id is sent as a string, for example 42 becomes "42".
        this.setId(Long.toString(validationId));
        // The type is always overwritten with the check resource type; no caller can pass a
        // different one.
        this.setType(PreRecoveryCheckResourceType.PRE_RECOVERY_CHECK_RESOURCE_TYPE);
        this.setAttributes(attributes);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || (!obj.getClass().equals(this.getClass())))
            return false;
        PreRecoveryCheckResponse preRecoveryCheckResponse = (PreRecoveryCheckResponse) obj;
        // Attributes, type and id must all be set, which setResponseValues guarantees; a bare
        // instance throws NullPointerException here.
        return (this.attributes.equals(preRecoveryCheckResponse.getAttributes())
                && this.type.equals(preRecoveryCheckResponse.getType())
                && this.id.equals(preRecoveryCheckResponse.getId()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 23;
        // The id is left out of the hash; that still keeps equal objects hashing alike, it only
        // means responses differing only in id collide.
        hash = prime * hash + this.attributes.hashCode();
        hash = prime * hash + this.getType().hashCode();
        return hash;
    }
}
