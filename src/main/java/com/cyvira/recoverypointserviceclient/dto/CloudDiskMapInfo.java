package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Describes one cloud VM disk; the no-argument constructor allows bean-style deserialization.
 */
public class CloudDiskMapInfo extends CyviRaResource {
    @JsonProperty
    private String providerGeneratedId;
    private String displayName;
    private String osDiskName;
    /**
     * Null when unset; callers should not assume an empty list.
     */
    private List<String> fileSystemMounts;

    /**
     * Package-private, unlike the other fields, so same-package code can write it without the
     * setter; defaults to 0.0 when unset.
     */
    double sizeGB;

    public CloudDiskMapInfo() {
        super();
    }

    /**
     * @return the providerGeneratedId
     */
    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    /**
     * @param providerGeneratedId the providerGeneratedId to set
     */
    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the osDiskName
     */
    public String getOsDiskName() {
        return osDiskName;
    }

    /**
     * @param osDiskName the osDiskName to set
     */
    public void setOsDiskName(String osDiskName) {
        this.osDiskName = osDiskName;
    }

    /**
     * @return the fileSystemMounts
     */
    public List<String> getFileSystemMounts() {
        return fileSystemMounts;
    }

    /**
     * @param fileSystemMounts the fileSystemMounts to set
     */
    public void setFileSystemMounts(List<String> fileSystemMounts) {
        this.fileSystemMounts = fileSystemMounts;
    }

    /**
     * @return the sizeGB
     */
    public double getSizeGB() {
        return sizeGB;
    }

    /**
     * @param sizeGB the sizeGB to set
     */
    public void setSizeGB(double sizeGB) {
        this.sizeGB = sizeGB;
    }

}
