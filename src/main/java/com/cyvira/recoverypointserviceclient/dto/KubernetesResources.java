/*
 * Pairs a resource kind with the names of its instances.
 */
package com.cyvira.recoverypointserviceclient.dto;

import java.util.List;

/**
 * The resources of one kind (deployments, secrets...) kept in a Kubernetes backup.
 */
public class KubernetesResources {
    private String kind;
    /**
     * The list given to the constructor or the setter is stored by reference, not copied, so later
     * changes to it show here.
     */
    private List<String> instances;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<String> getInstances() {
        return instances;
    }

    public void setInstances(List<String> instances) {
        this.instances = instances;
    }

    public KubernetesResources() {
    }

    /**
     * Either argument may be null; nothing is checked.
     */
    public KubernetesResources(String kind, List<String> instances) {
        this.kind = kind;
        this.instances = instances;
    }
}
