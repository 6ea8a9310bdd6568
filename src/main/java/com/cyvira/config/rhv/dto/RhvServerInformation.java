/*
 * Holds an RHV server's name and its list of clusters, bound from JSON with unknown properties
 * ignored.
 */
package com.cyvira.config.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The RhvServerInformation contains information for
 * RHV server host.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvServerInformation {

    private String name;

    private List<RhvClusterInformation> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The list is read from the JSON key children but written out under clusters, so passing it
     * through Jackson renames the key.
     */
    @JsonProperty("clusters")
    public List<RhvClusterInformation> getClusters() {
        return children;
    }

    @JsonProperty("children")
    public void setChildren(List<RhvClusterInformation> children) {
        this.children = children;
    }
}
