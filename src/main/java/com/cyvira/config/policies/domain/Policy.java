package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A policy as bpdbm returns it: its name, its attributes block, its clients, its schedules, its
 * include and exclude lists and the catalog DR info. Every field may be absent in the JSON and then
 * stays null.
 */
public class Policy {

    @JsonProperty("policyName")
    private String policyName;
    @JsonProperty("policyAttributes")
    private Attributes policyAttributes;
    @JsonProperty("clients")
    private List<Client> clients;
    /**
     * The server's key is the singular "schedule", while PolicyDto writes its schedules under
     * "schedules". A mapping between the two has to rename the key.
     */
    @JsonProperty("schedule")
    private List<Schedule> schedule;
    /**
     * Include and exclude are plain string lists here. PolicyDto wraps them in BackupSelectionsDto
     * and ExcludeSelectionsDto.
     */
    @JsonProperty("include")
    private List<String> include;
    @JsonProperty("exclude")
    private List<String> exclude;
    @JsonProperty("catdrinfo")
    private CatDRInfo catdrinfo;

    @JsonProperty("policyName")
    public String getPolicyName() {
        return policyName;
    }

    @JsonProperty("policyName")
    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    @JsonProperty("policyAttributes")
    public Attributes getPolicyAttributes() {
        return policyAttributes;
    }

    @JsonProperty("policyAttributes")
    public void setPolicyAttributes(Attributes policyAttributes) {
        this.policyAttributes = policyAttributes;
    }

    /**
     * Clients, schedules, include, exclude and catdrinfo have no setters, so only Jackson fills
     * them, through the annotated fields.
     */
    @JsonProperty("clients")
    public List<Client> getClients() {
        return clients;
    }

    @JsonProperty("schedule")
    public List<Schedule> getSchedule() {
        return schedule;
    }

    @JsonProperty("include")
    public List<String> getInclude() {
        return include;
    }

    @JsonProperty("exclude")
    public List<String> getExclude() {
        return exclude;
    }

    @JsonProperty("catdrinfo")
    public CatDRInfo getCatdrinfo() {
        return catdrinfo;
    }
}
