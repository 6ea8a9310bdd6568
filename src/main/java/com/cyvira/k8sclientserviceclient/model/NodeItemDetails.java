/*
 * Carries the details of one cluster node as five string-to-string maps: allocatable, annotations,
 * capacity, labels and nodeInfo. The class-level JsonPropertyOrder annotation makes Jackson write
 * the properties in alphabetical order, whatever order the fields are declared in. Each accessor
 * pair simply stores or returns its map.
 */
package com.cyvira.k8sclientserviceclient.model;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

/*
    Model to hold the details of one cluster node from the cluster info status
*/
@JsonPropertyOrder(alphabetic = true)
public class NodeItemDetails {
    /**
     * Each map stays null until its setter is called, so a serializer sees null rather than an
     * empty map.
     */
    private Map<String, String> allocatable;
    private Map<String, String> annotations;
    private Map<String, String> capacity;
    private Map<String, String> labels;
    private Map<String, String> nodeInfo;

    public Map<String, String> getAllocatable() {
        return allocatable;
    }

    /**
     * Keeps the caller's map object itself, so later changes the caller makes to that map show
     * through the getter.
     */
    public void setAllocatable(Map<String, String> allocatable) {
        this.allocatable = allocatable;
    }

    public Map<String, String> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Map<String, String> annotations) {
        this.annotations = annotations;
    }

    public Map<String, String> getCapacity() {
        return capacity;
    }

    public void setCapacity(Map<String, String> capacity) {
        this.capacity = capacity;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }

    public Map<String, String> getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(Map<String, String> nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
