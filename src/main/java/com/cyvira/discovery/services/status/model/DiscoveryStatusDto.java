/*
 * Carries one server's discovery state as a JSON:API resource of type "discovery-status", with its
 * workload type, status, start, finish and last-modified times, and free-form extra attributes.
 * Setting the server name also sets the resource id, so the id follows the server name. Most
 * fields carry @EnableNBFilter. The workload subtype is kept out of JSON but still printed by
 * toString.
 */
package com.cyvira.discovery.services.status.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * The JSON:API type name comes from DISCOVERY_STATUS, so the annotation and any code reading the
 * constant use the same string.
 */
@Type(DiscoveryStatusDto.DISCOVERY_STATUS)
public class DiscoveryStatusDto extends CyviRaResource {

    public static final String DISCOVERY_STATUS = "discovery-status";

    @EnableNBFilter
    private String serverName;

    @EnableNBFilter
    private String workloadType;

    /**
     * Jackson skips this field when serializing or deserializing, so it never reaches JSON output;
     * toString still prints it.
     */
    @EnableNBFilter
    @JsonIgnore
    private String workloadSubType;

    @EnableNBFilter
    private DiscoveryStatus discoveryStatus;

    @EnableNBFilter
    private Date discoveryStartTime;

    @EnableNBFilter
    private Date discoveryFinishTime;

    @EnableNBFilter
    private Date lastModifiedDateTime;

    private JsonNode additionalAttributes;

    /**
     * Marks the JSON:API resource id. Within this class it is assigned only in setServerName.
     */
    @Id
    private String id;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
        // Keeps the id equal to the server name, so a null server name gives a null id and two
        // DTOs for the same server share one id.
        this.id = serverName;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public DiscoveryStatus getDiscoveryStatus() {
        return discoveryStatus;
    }

    public void setDiscoveryStatus(final DiscoveryStatus discoveryStatus) {
        this.discoveryStatus = discoveryStatus;
    }

    public Date getDiscoveryStartTime() {
        return discoveryStartTime;
    }

    public void setDiscoveryStartTime(Date discoveryStartTime) {
        this.discoveryStartTime = discoveryStartTime;
    }

    public Date getDiscoveryFinishTime() {
        return discoveryFinishTime;
    }

    public void setDiscoveryFinishTime(Date discoveryFinishTime) {
        this.discoveryFinishTime = discoveryFinishTime;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(final Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public JsonNode getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(JsonNode additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Includes workloadSubType, which is the only place in this class where that field is
        // read.
        return new StringBuilder("DiscoveryStatusDto{")
            .append("serverName='").append(serverName).append('\'')
            .append(", workloadType='").append(workloadType).append('\'')
            .append(", workloadSubType='").append(workloadSubType).append('\'')
            .append(", discoveryStatus=").append(discoveryStatus)
            .append(", discoveryStartTime=").append(discoveryStartTime)
            .append(", discoveryFinishTime=").append(discoveryFinishTime)
            .append(", lastModifiedDateTime=").append(lastModifiedDateTime)
            .append(", additionalAttributes=").append(additionalAttributes).append('}')
            .toString();
    }

}
