/*
 * Holds a cluster's name plus the name and id of its data center, bound from JSON with unknown
 * properties ignored.
 */
package com.cyvira.config.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The RhvClusterInformation contains information for cluster.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvClusterInformation {

    private String name;
    private String dataCenterName;
    private String dataCenterId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataCenterName() {
        return dataCenterName;
    }

    public void setDataCenterName(String dataCenterName) {
        this.dataCenterName = dataCenterName;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    /**
     * Jackson passes the nested additional_info object to this private method, which copies
     * datacenter_name and datacenter_id out of it. A missing key sets the field to null, and a
     * non-string value fails the cast.
     */
    @JsonProperty("additional_info")
    private void unpackAdditionalInfo(Map<String, Object> additionalInfo) {
        this.dataCenterName = (String) additionalInfo.get("datacenter_name");
        this.dataCenterId = (String) additionalInfo.get("datacenter_id");
    }
}
