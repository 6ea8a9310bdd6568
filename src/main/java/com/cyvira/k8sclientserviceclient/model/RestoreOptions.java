package com.cyvira.k8sclientserviceclient.model;

import io.kubernetes.client.openapi.models.V1LabelSelector;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

/*
    Model to hold input for doing restore called by k8s service client
*/
public class RestoreOptions {
    // Specific resources to include for restore
    private List<String> includedResources;

    // Resource to not restore
    private List<String> excludedResources;

    //Backup name to restore from
    @NotBlank
    private String backupName;

    // Name of restore
    @NotBlank
    private String restoreName;

    /** Whether or not to restore PVS */
    private Boolean restorePVs;

    /** Whether or not to include cluster resources in restore */
    private Boolean includeClusterResources;

    /** label selector to run restore */
    private V1LabelSelector labelSelector;

    /** Map of k8s namespace to restore copied data.
     * User to specify if restore will be to different namespace.
     * Key is namespace data was backed up from
     * Value is namespace to restore and mount PVs to.
     */
    private Map<String, String> namespaceMapping;

    // Whether restore should continue if namespace is already present.
    private boolean continueIfNamespaceExists;

    // Orignal namespace for backup
    @NotBlank
    private String originalNamespace;
    /**
     * Both resource lists may be null when unset; callers must treat null separately from an empty
     * list.
     */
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

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getRestoreName() {
        return restoreName;
    }

    public void setRestoreName(String restoreName) {
        this.restoreName = restoreName;
    }
    /**
     * Boxed Boolean, so this returns null when unset; unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean isRestorePVs() {
        return restorePVs;
    }

    public void setRestorePVs(Boolean restorePVs) {
        this.restorePVs = restorePVs;
    }

    /**
     * Boxed Boolean like restorePVs, so null means not specified and must be checked before
     * unboxing.
     */
    public Boolean isIncludeClusterResources() {
        return includeClusterResources;
    }

    public void setIncludeClusterResources(Boolean includeClusterResources) {
        this.includeClusterResources = includeClusterResources;
    }


    /**
     * Null when unset, meaning no label selector was given for the restore.
     */
    public V1LabelSelector getLabelSelector() {
        return labelSelector;
    }

    public void setLabelSelector(V1LabelSelector labelSelector) {
        this.labelSelector = labelSelector;
    }

    /**
     * Keys are backed-up namespaces and values are target namespaces; may be null when no
     * remapping is requested.
     */
    public Map<String, String> getNamespaceMapping() {
        return namespaceMapping;
    }

    public void setNamespaceMapping(Map<String, String> namespaceMapping) {
        this.namespaceMapping = namespaceMapping;
    }

    /**
     * Primitive, so it defaults to false and the restore does not continue into an existing
     * namespace unless this is set.
     */
    public boolean isContinueIfNamespaceExists() {
        return continueIfNamespaceExists;
    }

    public void setContinueIfNamespaceExists(boolean continueIfNamespaceExists) {
        this.continueIfNamespaceExists = continueIfNamespaceExists;
    }

    /**
     * NotBlank applies only when validation runs; without it this getter may still return null.
     */
    public String getOriginalNamespace() {
        return originalNamespace;
    }

    public void setOriginalNamespace(String originalNamespace) {
        this.originalNamespace = originalNamespace;
    }
}
