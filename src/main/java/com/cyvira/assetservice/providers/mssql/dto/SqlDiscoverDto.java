package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the objectList of a discover request: the instance to discover from and the
 * correlation id its work item is reported under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SqlDiscoverDto {

    /**
     * No constraints here, unlike the delete contexts, so either id may be null. Unknown JSON
     * fields are dropped.
     */
    @JsonProperty("correlationId")
    private String correlationId;
    @JsonProperty("instanceId")
    private String instanceId;

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String toString() {
        // Both ids appear in the text, null ones as "null".
        return "SqlDiscoverDto{correlationId='" + correlationId + "', instanceId='" + instanceId + "'}";
    }
}
