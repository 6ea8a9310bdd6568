package com.cyvira.config.vmware.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbenums.domain.enums.VMwareDatastoreNodeTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * NON_DEFAULT leaves out fields still at their default, so a freeSpaceInBytes of 0 and an empty
 * children list are not written.
 */
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
@JsonPropertyOrder({"name", "id", "nodetype", "type", "freeSpaceInBytes", "physicalDevice", "children"})
public class Datastore {
    @JsonProperty("name")
    private String name;

    @JsonProperty("id")
    private String id;

    @JsonProperty("nodetype")
    private VMwareDatastoreNodeTypeEnum nodeTypeString;

    @JsonProperty("type")
    private String type;

    @JsonProperty("freeSpaceInBytes")
    private long freeSpaceInBytes;

    @JsonProperty("physicalDevice")
    private String physicalDevice;

    // Starts as an empty list so a leaf node serializes without children; setChildren can replace
    // it, null included.
    @JsonProperty("children")
    private List<Datastore> children = new ArrayList<Datastore>();

    public String getName() {
        return name;
    }

    // The name is HTML-unescaped on the way in, so a name already holding "&amp;" comes back as
    // "&". A null name throws NullPointerException.
    public void setName(String name) {
        this.name = handleSpecialCharacters(name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VMwareDatastoreNodeTypeEnum getNodeTypeString() {
        return nodeTypeString;
    }

    public void setNodeType(VMwareDatastoreNodeTypeEnum nodeTypeString) {
        this.nodeTypeString = nodeTypeString;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFreeSpaceInBytes() {
        return freeSpaceInBytes;
    }

    public void setFreeSpaceInBytes(long freeSpaceInBytes) {
        this.freeSpaceInBytes = freeSpaceInBytes;
    }

    public String getPhysicalDevice() {
        return physicalDevice;
    }

    public void setPhysicalDevice(String physicalDevice) {
        this.physicalDevice = physicalDevice;
    }

    public List<Datastore> getChildren() {
        return children;
    }

    public void setChildren(List<Datastore> children) {
        this.children = children;
    }

    // Order matters: "&amp;" goes first, so "&amp;lt;" becomes "&lt;" and then "<". Every pattern
    // goes to replaceAll as a regex, which is fine only because none holds a regex metacharacter.
    private String handleSpecialCharacters(String datastoreName) {
        return datastoreName.replaceAll("&amp;", "&")
                .replaceAll("&#039;", "'")
                .replaceAll("&quot;", "\"")
                .replaceAll("&gt;", ">")
                .replaceAll("&lt;", "<");
    }

}
