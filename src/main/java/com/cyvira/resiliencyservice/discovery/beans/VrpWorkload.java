/*
 * Binds one workload read from JSON. It holds the workload's identity, state, technology string,
 * managed flag and datacenter. It also holds protection entries, technology details, asset
 * configuration and the rgs references. Nested types carry the detail: VrpDataProtectionInfo for
 * protection, VrpTechnologyInfo for technology specifics and VrpObject for the datacenter and rgs
 * references. Unknown keys are skipped on reading.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
/* To exclude Null or Empty properties*/
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VrpWorkload {
    @JsonProperty("id")
    String id;
    @JsonProperty("name")
    String name;
    /**
     * The JSON state object binds to a map of string keys to string values, unlike
     * VrpResiliencyGroup, which keeps its state as a raw JsonNode.
     */
    @JsonProperty("state")
    Map<String, String> stateMap;
    @JsonProperty("technology")
    String technology;
    /**
     * Primitive boolean, so a missing managed key reads as false and the field can never hold
     * null.
     */
    @JsonProperty("managed")
    boolean managed;
    @JsonProperty("datacenter")
    VrpObject datacenter;
    /**
     * Protection info comes in two forms, a single entry under dataProtectionInfo and a list under
     * dataProtectionInfoList. Each is bound only from its own key, and nothing here keeps the two
     * in step.
     */
    @JsonProperty("dataProtectionInfo")
    VrpDataProtectionInfo dataProtectionInfo;

    @JsonProperty("dataProtectionInfoList")
    List<VrpDataProtectionInfo> dataProtectionInfoList;

    @JsonProperty("technologyInfo")
    VrpTechnologyInfo technologyInfo;

    @JsonProperty("assetConfigDetails")
    List<VrpAssetConfigDetails> assetConfigDetails;

    /**
     * References under the JSON key rgs, each held as a VrpObject.
     */
    @JsonProperty("rgs")
    List<VrpObject> rgs;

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

    public Map<String, String> getStateMap() {
        return stateMap;
    }

    public void setStateMap(Map<String, String> stateMap) {
        this.stateMap = stateMap;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public boolean isManaged() {
        return managed;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    public VrpObject getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(VrpObject datacenter) {
        this.datacenter = datacenter;
    }

    public VrpDataProtectionInfo getDataProtectionInfo() {
        return dataProtectionInfo;
    }

    public void setDataProtectionInfo(VrpDataProtectionInfo dataProtectionInfo) {
        this.dataProtectionInfo = dataProtectionInfo;
    }

    public List<VrpDataProtectionInfo> getDataProtectionInfoList() {
        return dataProtectionInfoList;
    }

    public void setDataProtectionInfoList(List<VrpDataProtectionInfo> dataProtectionInfoList) {
        this.dataProtectionInfoList = dataProtectionInfoList;
    }

    public List<VrpAssetConfigDetails> getAssetConfigDetails() {
        return assetConfigDetails;
    }

    public void setAssetConfigDetails( List<VrpAssetConfigDetails> assetConfigDetails) {
        this.assetConfigDetails = assetConfigDetails;
    }

    public List<VrpObject> getRgs() {

        return rgs;
    }

    public void setRgs(List<VrpObject> rgs) {

        this.rgs = rgs;
    }

    public VrpTechnologyInfo getTechnologyInfo() {
        return technologyInfo;
    }

    public void setTechnologyInfo(VrpTechnologyInfo technologyInfo) {
        this.technologyInfo = technologyInfo;
    }
}
