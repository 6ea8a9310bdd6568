/*
 * Plain bean of eight private fields, each marked @EnableNBFilter and each with a plain getter and
 * setter, with no logic of its own. Compared with ImageContentListEntryDto it has no id, size or
 * lastModifiedTime, so those names are not among the marked fields.
 */
package com.cyvira.catalog.images.beans;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import java.util.Date;

/**
 * The fields an image contents filter can name; the query filter is built from this class.
 */
public class ImageContentListEntry {
    /**
     * The only field typed as Date; the other seven are strings.
     */
    @EnableNBFilter
    private Date backupTime;
    @EnableNBFilter
    private String clientName;
    @EnableNBFilter
    private String path;
    @EnableNBFilter
    private String name;
    @EnableNBFilter
    private String itemType;
    @EnableNBFilter
    private String workloadType;
    /**
     * A string here, while ImageContentListEntryDto holds the PolicyType enum, so the two cannot
     * be copied across by plain assignment.
     */
    @EnableNBFilter
    private String policyType;
    /**
     * Present here but with no field in ImageContentListEntryDto.
     */
    @EnableNBFilter
    private String providerGeneratedId;

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }
}
