/*
 * Holds one image copy as a backup id plus its storage location; the @NotNull marks only take
 * effect when a bean validator checks the object.
 */
package com.cyvira.recoveryclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class ImageCopyInfo {
    @NotNull
    private String backupId;

    /**
     * Read and written under the JSON key "storage", so payloads must use that name, not the field
     * name.
     */
    @NotNull
    @JsonProperty("storage")
    private ImageStorageInfo imageStorageInfo;

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getBackupId() {
        return this.backupId;
    }

    public void setImageStorageInfo(ImageStorageInfo imageStorage) {
        this.imageStorageInfo = imageStorage;
    }

    public ImageStorageInfo getImageStorageInfo() {
        return this.imageStorageInfo;
    }
}
