/*
 * Holds a whole policy for the REST API: name, type, attributes, clients, schedules, backup and
 * exclude selections, and catalog DR info. JsonPropertyOrder fixes the order in which these
 * members are written, and NON_NULL drops any that are null. Jackson ignores generation, so it can
 * be set and read only through its accessors.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * The policy as the REST API carries it inside the "policy" member of a policy resource. The
 * generation is not part of the JSON: it travels in the ETag and If-Match headers.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "policyName",
    "policyType",
    "policyAttributes",
    "clients",
    "schedules",
    "backupSelections",
    "excludeSelections",
    "catdrinfo"
})
public class PolicyDto {

    @JsonProperty("policyName")
    private String policyName;
    @JsonProperty("policyType")
    private String policyType;
    // The Java name is attributes but the JSON member is policyAttributes; getAttributes and
    // setAttributes reach it through the field.
    @JsonProperty("policyAttributes")
    private AttributesDto attributes;
    // Clients and schedules are lists of JSON:API resources, each with its id kept out of its
    // attributes; an empty list is still written, and only a null one is omitted.
    @JsonProperty("clients")
    private List<ClientDto> clients;
    @JsonProperty("schedules")
    private List<ScheduleDto> schedules;
    // Backup selections are a BackupSelectionsDto object, while exclusions use
    // ExcludeSelectionsDto, whose list is written under "selections".
    @JsonProperty("backupSelections")
    private BackupSelectionsDto backupSelections;
    @JsonProperty("excludeSelections")
    private ExcludeSelectionsDto excludeSelections;
    @JsonProperty("catdrinfo")
    private CatDRInfoDto catdrinfo;
    // JsonIgnore keeps generation out of both reading and writing, so a generation sent in the
    // body is never read into this field.
    @JsonIgnore
    private Integer generation;

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public AttributesDto getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributesDto attributes) {
        this.attributes = attributes;
    }

    public List<ClientDto> getClients() {
        return clients;
    }

    public void setClients(List<ClientDto> clients) {
        this.clients = clients;
    }

    public List<ScheduleDto> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<ScheduleDto> schedules) {
        this.schedules = schedules;
    }

    public BackupSelectionsDto getBackupSelections() {
        return backupSelections;
    }

    public void setBackupSelections(BackupSelectionsDto backupSelections) {
        this.backupSelections = backupSelections;
    }

    public ExcludeSelectionsDto getExcludeSelections() {
        return excludeSelections;
    }

    public void setExcludeSelections(ExcludeSelectionsDto excludeSelections) {
        this.excludeSelections = excludeSelections;
    }

    public CatDRInfoDto getCatdrinfo() {
        return catdrinfo;
    }

    public void setCatdrinfo(CatDRInfoDto catdrinfo) {
        this.catdrinfo = catdrinfo;
    }

    // Returns null until setGeneration is called, since Jackson never fills this field.
    public Integer getGeneration() {
        return generation;
    }

    public void setGeneration(Integer generation) {
        this.generation = generation;
    }
}
