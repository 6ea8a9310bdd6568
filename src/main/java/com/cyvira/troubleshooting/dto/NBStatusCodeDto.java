/*
 * Pairs a status code with its message as a JSON:API resource whose id is the code written as
 * decimal text.
 */
package com.cyvira.troubleshooting.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * JSON:API resource of one status code and its localized message; the id is the code itself.
 */
@Type(NBStatusCodeResourceType.NB_STATUS_CODE_TYPE)
public class NBStatusCodeDto extends CyviRaResource {
    @Id
    @JsonProperty("id")
    private String id;

    @JsonProperty("statusMessage")
    private String statusMessage;

    public String getId() {
        return id;
    }

    /**
     * This is the only setter for the id. It takes the numeric code and stores its decimal form;
     * for example, 2 becomes "2".
     */
    public void setStatusCode(long statusCode) {
        this.id = String.valueOf(statusCode);
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
