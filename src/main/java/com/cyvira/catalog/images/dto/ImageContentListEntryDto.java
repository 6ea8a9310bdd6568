/*
 * Carries one file or folder entry out through the JSON:API serializer under the literal type name
 * imageContent, with every field settable. It holds policyType as the PolicyType enum and size as
 * a primitive long. It adds size and lastModifiedTime, which ImageContentListEntry lacks, and
 * lacks that class's providerGeneratedId.
 */
package com.cyvira.catalog.images.dto;

import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.Date;

/**
 * A file or folder found in backup images. The id is the full path and the backup time in
 * seconds.
 */
@Type("imageContent")
public class ImageContentListEntryDto extends CyviRaResource {
    /**
     * Nothing in this class derives the id from path and backupTime; the caller must keep it
     * consistent with them.
     */
    @Id
    private String id;
    private String clientName;
    private String name;
    private String path;
    private String itemType;
    /**
     * A primitive, so an entry whose size is never set reads 0 rather than null.
     */
    private long size;
    private Date lastModifiedTime;
    /**
     * A Date, while the id carries the same time in seconds.
     */
    private Date backupTime;
    private String workloadType;
    private PolicyType policyType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public PolicyType getPolicyType() {
        return policyType;
    }

    public void setPolicyType(PolicyType policyType) {
        this.policyType = policyType;
    }
}
