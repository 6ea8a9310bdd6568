package com.cyvira.deployment.packages.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One file of a package being created: its name in the package repository and its size in bytes.
 */
public class PackageItemDto {
    @JsonProperty("fileName")
    private String fileName;

    /**
     * A primitive long, so a body without fileSize gives 0 and cannot be told apart from an empty
     * file.
     */
    @JsonProperty("fileSize")
    private long fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
