package com.cyvira.config.vmware.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A resource pool of an ESXi server or cluster, with the pools nested in it.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ResourcePool {
    @JsonProperty("name")
    private String name;

    @JsonProperty("path")
    private String path;

    /**
     * The list starts empty so children can be added at once, and NON_EMPTY leaves an empty one
     * out of the JSON.
     */
    @JsonProperty("children")
    private List<ResourcePool> children = new ArrayList<>();
}
