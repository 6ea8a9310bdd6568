/*
 * Describes the file listing of one backup image. It holds identifiers for the backup, client,
 * policy and request, a list of file entries, and numbers for the file count and the list's offset
 * and length. Three constructors fill different sets of fields and the setters fill the rest. None
 * of them copies the list or checks a value. Because requestId carries the jsonapi-converter Id
 * annotation, that library uses it as the resource id when converting this object.
 */
package com.cyvira.catalog.images.beans;

import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.catalog.service.images.beans.ImageFileContents;

import java.util.List;

public class ImageContents {
    /**
     * If this stays null, as it does after the five-argument or empty constructor, the JSON:API
     * resource has no id.
     */
    @Id
    private String requestId;
    private String policyType;
    private String clientName;
    private String policyName;
    private String backupId;
    /**
     * No constructor sets this, so it is only filled through setScheduleType.
     */
    private String scheduleType;
    private Integer fileCountInImage;
    /**
     * Offset and length are set only by the nine-argument constructor or the setters. Nothing here
     * compares them with fileList's size or with fileCountInImage.
     */
    private int fileListOffset;
    private int fileListLength;
    private List<ImageFileContents> fileList;

    /**
     * Leaves requestId, scheduleType and fileCountInImage null and both offset and length at 0.
     */
    public ImageContents(String backupId, String policyType, String clientName, String policyName, List<ImageFileContents> fileList) {
        this.backupId = backupId;
        this.policyType = policyType;
        this.clientName = clientName;
        this.policyName = policyName;
        this.fileList = fileList;
    }

    /**
     * The clientType argument is stored into policyType, so getPolicyType returns whatever the
     * caller passed here.
     */
    public ImageContents(String backupId, String clientType, String clientName, String policyName, String requestId, List<ImageFileContents> fileList, Integer fileCountInImage, int fileListOffset, int fileListLength) {
        super();
        this.backupId = backupId;
        this.policyType = clientType;
        this.clientName = clientName;
        this.policyName = policyName;
        this.requestId= requestId;
        this.fileList = fileList;
        this.fileCountInImage = fileCountInImage;
        this.fileListOffset = fileListOffset;
        this.fileListLength = fileListLength;
    }

    public ImageContents() {
        super();
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Integer getFileCountInImage() {
        return fileCountInImage;
    }

    public void setFileCountInImage(Integer fileCountInImage) {
        this.fileCountInImage = fileCountInImage;
    }

    public int getFileListOffset() {
        return fileListOffset;
    }

    public void setFileListOffset(int fileListOffset) {
        this.fileListOffset = fileListOffset;
    }

    public int getFileListLength() {
        return fileListLength;
    }

    public void setFileListLength(int fileListLength) {
        this.fileListLength = fileListLength;
    }

    public List<ImageFileContents> getFileList() {
        return fileList;
    }

    public void setFileList(List<ImageFileContents> fileList) {
        this.fileList = fileList;
    }

}
