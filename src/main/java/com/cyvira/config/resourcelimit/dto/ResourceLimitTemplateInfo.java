package com.cyvira.config.resourcelimit.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.lang.NonNull;

public class ResourceLimitTemplateInfo {

    @NonNull
    @JsonProperty("resourceType")
    private String resourceType;

    @NonNull
    @JsonProperty("resourceDescription")
    private String resourceDescription;

    @JsonProperty("backupMethod")
    private String backupMethod;

    @JsonProperty("additionalInfo")
    private String additionalInfo;


    public ResourceLimitTemplateInfo() {
        resourceType = "";
        resourceDescription = "";
    }
    /**
     * Constructor
     *
     * @param info the info obj to copy
     */
    public ResourceLimitTemplateInfo(ResourceLimitTemplateInfo info) {
        // Copies each field of info by reference; a null info throws NullPointerException.
        this.resourceType = info.getResourceType();
        this.resourceDescription = info.getResourceDescription();
        this.additionalInfo = info.getAdditionalInfo();
        this.backupMethod = info.getBackupMethod();
    }

    /**
     * Gets the resource type.
     *
     * @return the resource type
     */
    public String getResourceType() {
        return resourceType;
    }

    /**
     * Sets the resource type.
     *
     * @param resourceType the new resource type
     */
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Gets the resource description.
     *
     * @return the resource description
     */
    public String getResourceDescription() {
        return resourceDescription;
    }

    /**
     * Sets the resource description.
     *
     * @param resourceDescription the new resource description
     */
    public void setResourceDescription(String resourceDescription) {
        this.resourceDescription = resourceDescription;
    }

    /**
     * Gets the backup method.
     *
     * @return the backup method
     */
    public String getBackupMethod() {
        return backupMethod;
    }

    /**
     * Sets the backup method.
     *
     * @param backupMethod the new backup method
     */
    public void setBackupMethod(String backupMethod) {
        this.backupMethod = backupMethod;
    }

    /**
     * Gets the additional info.
     *
     * @return the additional info
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Sets the additional info.
     *
     * @param additionalInfo the new additional info
     */
    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

}
