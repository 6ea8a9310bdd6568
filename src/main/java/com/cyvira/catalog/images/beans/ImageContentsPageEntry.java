/*
 * Represents one row of a paged listing of an image's contents: a file or folder with its client,
 * full and parent paths, item type, size, two timestamps, workload and policy type. There are no
 * setters, so Jackson builds it through the empty constructor and writes the fields named by each
 * JsonProperty annotation. Code can build a row with the ten-argument constructor instead. After
 * that, only code in the same package can change the fields directly.
 */
package com.cyvira.catalog.images.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbserialize.resource.NBDateDeserializer;

import java.util.Date;

public class ImageContentsPageEntry {

    @JsonProperty("clientName")
    String clientName;
    @JsonProperty("path")
    String path; // path till "this" including entire path

    @JsonProperty("parentPath")
    String parentPath; // always the parent folder

    @JsonProperty("fileName")
    String fileName;
    @JsonProperty("itemType")
    String itemType;
    /**
     * This is a primitive, so a row whose JSON has no size reads as 0 rather than null.
     */
    @JsonProperty("size")
    long size;

    /**
     * Both dates are parsed by NBDateDeserializer instead of Jackson's default date handling, so
     * the JSON text must be in the form that class accepts.
     */
    @JsonProperty("lastModifiedTime")
    @JsonDeserialize(using = NBDateDeserializer.class)
    Date lastModifiedTime;
    @JsonProperty("backupTime")
    @JsonDeserialize(using = NBDateDeserializer.class)
    Date backupTime;
    @JsonProperty("workloadType")
    String   workloadType;
    @JsonProperty("policyType")
    String policyType;

    /**
     * Jackson needs this constructor to create the object before it fills the annotated fields.
     */
    public ImageContentsPageEntry() {
        super();
    }

    public ImageContentsPageEntry(String clientName, String path, String parentPath, String fileName, String itemType,
                                  long size, Date lastModifiedTime, Date backupTime, String workloadType, String policyType) {
        super();
        this.clientName = clientName;
        this.path = path;
        this.parentPath = parentPath;
        this.fileName = fileName;
        this.itemType = itemType;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
        this.backupTime = backupTime;
        this.workloadType= workloadType;
        this.policyType= policyType;
    }

    public String getClientName() {
        return clientName;
    }

    public String getPath() {
        return path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getItemType() {
        return itemType;
    }

    public long getSize() {
        return size;
    }

    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public String getPolicyType() {
        return policyType;
    }

}
