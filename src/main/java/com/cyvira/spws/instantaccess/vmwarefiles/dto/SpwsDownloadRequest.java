/*
 * Request body that names a mount and the files and folders of it to pack into one download. With
 * NON_NULL, a list left null is dropped from the JSON, while an empty list is still sent as an
 * empty array.
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * The files and folders of a mount to pack for one download.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsDownloadRequest {
    private String mountId;
    private List<String> files;
    private List<String> folders;

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public List<String> getFolders() {
        return folders;
    }

    public void setFolders(List<String> folders) {
        this.folders = folders;
    }
}
