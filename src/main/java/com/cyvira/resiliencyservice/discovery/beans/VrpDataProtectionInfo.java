/*
 * Holds one data protection entry read from JSON: a protection type, a technology and an untyped
 * details tree. VrpWorkload holds it both as a single entry and as list elements. Unknown keys are
 * skipped on reading, and null fields are left out on writing.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VrpDataProtectionInfo {
    @JsonProperty("type")
    String protectionType;
    @JsonProperty("technology")
    String technology;
    /**
     * Kept as a raw JsonNode, so details of any shape bind without a fixed class, and callers must
     * read its fields by name.
     */
    @JsonProperty("details")
    JsonNode details;

    public String getProtectionType() {
        return protectionType;
    }

    public void setProtectionType(String protectionType) {
        this.protectionType = protectionType;
    }

    public JsonNode getDetails() {
        return details;
    }

    public void setDetails( JsonNode details) {
        this.details = details;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }
}
