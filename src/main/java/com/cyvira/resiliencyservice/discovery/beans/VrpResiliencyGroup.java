/*
 * Binds a resiliency group read from JSON. It holds the group's identity, its raw state, the
 * datacenters it spans and those that are active, its data protection and recovery point entries,
 * and its service objective. Recovery readiness comes as both a single value and a list. Each
 * field maps to the JSON key named in its annotation, and the accessors only get and set. Unknown
 * keys are ignored on reading.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
/* To exclude Null or Empty properties*/
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VrpResiliencyGroup {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    String name;

    /**
     * Held as a JsonNode, so the state may be any JSON shape and nothing here assumes a structure.
     */
    @JsonProperty("state")
    JsonNode state;

    /**
     * The datacenters list and the activeDatacenters list below bind independently from their own
     * keys, and nothing in this class checks that the active ones appear in the full list.
     */
    @JsonProperty("datacenters")
    List<VrpObject> datacenters;

    @JsonProperty("activeDatacenters")
    List<VrpObject> activeDatacenters;

    /**
     * dataProtectionInfo and currentRecoveryPoint share the VrpDataProtectionDetails element type
     * but bind from different JSON keys, so each list is filled only from its own key.
     */
    @JsonProperty("dataProtectionInfo")
    List<VrpDataProtectionDetails> dataProtectionInfo;

    @JsonProperty("currentRecoveryPoint")
    List<VrpDataProtectionDetails> currentRecoveryPoint;

    @JsonProperty("serviceObjective")
    VrpServiceObjective serviceObjective;

    /**
     * Readiness arrives in two forms, a single object under recoveryReadiness and a list under
     * recoveryReadinessList. They are set independently, and either may be absent.
     */
    @JsonProperty("recoveryReadiness")
    VrpRecoveryReadiness recoveryReadiness;

    @JsonProperty("recoveryReadinessList")
    List<VrpRecoveryReadinessDetails> recoveryReadinessList;

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public JsonNode getState() {

        return state;
    }

    public void setState(JsonNode state) {

        this.state = state;
    }

    public List<VrpObject> getDatacenters() {

        return datacenters;
    }

    public void setDatacenters(List<VrpObject> datacenters) {

        this.datacenters = datacenters;
    }

    public List<VrpObject> getActiveDatacenters() {

        return activeDatacenters;
    }

    public void setActiveDatacenters(List<VrpObject> activeDatacenters) {

        this.activeDatacenters = activeDatacenters;
    }

    public List<VrpDataProtectionDetails> getDataProtectionInfo() {

        return dataProtectionInfo;
    }

    public void setDataProtectionInfo(List<VrpDataProtectionDetails> dataProtectionInfo) {

        this.dataProtectionInfo = dataProtectionInfo;
    }

    public List<VrpDataProtectionDetails> getCurrentRecoveryPoint() {

        return currentRecoveryPoint;
    }

    public void setCurrentRecoveryPoint(List<VrpDataProtectionDetails> currentRecoveryPoint) {

        this.currentRecoveryPoint = currentRecoveryPoint;
    }

    public VrpRecoveryReadiness getRecoveryReadiness() {

        return recoveryReadiness;
    }

    public void setRecoveryReadiness(
            VrpRecoveryReadiness recoveryReadiness) {

        this.recoveryReadiness = recoveryReadiness;
    }

    public List<VrpRecoveryReadinessDetails> getRecoveryReadinessList() {

        return recoveryReadinessList;
    }

    public void setRecoveryReadinessList(
            List<VrpRecoveryReadinessDetails> recoveryReadinessList) {

        this.recoveryReadinessList = recoveryReadinessList;
    }

    public VrpServiceObjective getServiceObjective() {

        return serviceObjective;
    }

    public void setServiceObjective(VrpServiceObjective serviceObjective) {

        this.serviceObjective = serviceObjective;
    }
}
