package com.cyvira.k8sclientserviceclient.model;

import io.kubernetes.client.openapi.models.V1LabelSelector;

import java.util.List;

import javax.validation.constraints.NotBlank;

/*
    Model to hold input for doing backup called by k8s service client
*/
public class BackupOptions {
    // Name of backup
    @NotBlank
    private String backupName;

    // Namespaces to back up
    private List<String> includedNamespaces;

    // Namespaces not to back up
    private List<String> excludedNamespaces;

    // Specific resources to include in backup
    private List<String> includedResources;

    // Resources not to back up
    private List<String> excludedResources;

    /** Whether or not to include cluster resources in backup */
    private Boolean includeClusterResources;

    /** Whether or not to snapshot the persistent volumes */
    private Boolean snapshotVolumes;

    /** label selector to run backup */
    private V1LabelSelector labelSelector;

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    /**
     * The list getters hand back the list that was set, not a copy, so changes made through it
     * show in this object. Each list is null until set.
     */
    public List<String> getIncludedNamespaces() {
        return includedNamespaces;
    }

    public void setIncludedNamespaces(List<String> includedNamespaces) {
        this.includedNamespaces = includedNamespaces;
    }

    public List<String> getExcludedNamespaces() {
        return excludedNamespaces;
    }

    public void setExcludedNamespaces(List<String> excludedNamespaces) {
        this.excludedNamespaces = excludedNamespaces;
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

    /**
     * The Boolean fields stay null until set, and unboxing a null into a boolean throws
     * NullPointerException.
     */
    public Boolean isIncludeClusterResources() {
        return includeClusterResources;
    }

    public void setIncludeClusterResources(Boolean includeClusterResources) {
        this.includeClusterResources = includeClusterResources;
    }

    public Boolean isSnapshotVolumes() {
        return snapshotVolumes;
    }

    public void setSnapshotVolumes(Boolean snapshotVolumes) {
        this.snapshotVolumes = snapshotVolumes;
    }

    public V1LabelSelector getLabelSelector() {
        return labelSelector;
    }

    public void setLabelSelector(V1LabelSelector labelSelector) {
        this.labelSelector = labelSelector;
    }
}
