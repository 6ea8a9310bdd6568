package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A datacenter of a resiliency domain: where it is, its resiliency managers (and their nodes) and
 * its infrastructure management servers.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpDatacenter {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("location")
    private VrpLocation location;

    @JsonProperty("rms")
    private List<VrpResiliencyManager> rmList;

    /**
     * Same for "imss", which maps to imsList.
     */
    @JsonProperty("imss")
    private List<VrpIMS> imsList;

    /**
     * Geographic position of a datacenter.
     */
    @Getter
    @Setter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VrpLocation {
        /**
         * Coordinates are kept as strings, as the platform sends them. Nothing here parses or
         * checks them.
         */
        @JsonProperty("latitude")
        private String latitude;

        @JsonProperty("longitude")
        private String longitude;
    }

    /**
     * A resiliency manager of a datacenter and its nodes.
     */
    @Getter
    @Setter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VrpResiliencyManager {
        @JsonProperty("nodes")
        private List<VrpNode> nodes;
    }

    /**
     * One node of a resiliency manager and the host names it answers to.
     */
    @Getter
    @Setter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VrpNode {
        /**
         * A node can have several host names. The list is null when the key is absent.
         */
        @JsonProperty("hostNames")
        private List<String> hostNames;
    }
}
