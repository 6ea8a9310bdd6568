/*
 * Holds an API access key and an imsId for an update. Either may be null, and null fields are left
 * out when written as JSON, so only the values that were set appear in the output.
 */
package com.cyvira.resiliencyservice.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CyviRaMasterUpdateDto {

    String apiAccessKey;
    String imsId;

    public String getImsId() {
        return imsId;
    }

    public void setImsId(String imsId) {
        this.imsId = imsId;
    }

    public String getApiAccessKey() {
        return apiAccessKey;
    }

    public void setApiAccessKey(String apiAccessKey) {
        this.apiAccessKey = apiAccessKey;
    }
}
