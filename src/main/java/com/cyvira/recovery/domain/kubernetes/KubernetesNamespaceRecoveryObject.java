/*
 * Holds the destination cluster and namespace of a Kubernetes namespace recovery, together with
 * lists of resources to include and to exclude; it is a plain bean with no checks.
 */
package com.cyvira.recovery.domain.kubernetes;

import java.util.List;

/**
 * What a Kubernetes namespace recovery restores and where.
 */
public class KubernetesNamespaceRecoveryObject {
    /**
     * Cluster and namespace are free strings that this class does not validate.
     */
    private String destinationCluster;
    private String destinationNamespace;
    /**
     * Both resource lists may be null, and the setters keep the caller's list references rather
     * than copies.
     */
    private List<String> includedResources;
    private List<String> excludedResources;

    public String getDestinationCluster() {
        return destinationCluster;
    }

    public void setDestinationCluster(String destinationCluster) {
        this.destinationCluster = destinationCluster;
    }

    public String getDestinationNamespace() {
        return destinationNamespace;
    }

    public void setDestinationNamespace(String destinationNamespace) {
        this.destinationNamespace = destinationNamespace;
    }

    public List<String> getIncludedResources() {
        return includedResources;
    }

    public void setIncludedResources(List<String> includedResources) {
        this.includedResources = includedResources;
    }

    public List<String> getExcludedResources() {
        return excludedResources;
    }

    public void setExcludedResources(List<String> excludedResources) {
        this.excludedResources = excludedResources;
    }
}
