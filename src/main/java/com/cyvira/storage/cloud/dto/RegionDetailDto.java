package com.cyvira.storage.cloud.dto;

/**
 * A region of a Swift cloud storage and the storage URL that serves it.
 */
public class RegionDetailDto {
    /**
     * No validation: either field may be null or empty until it is set.
     */
    private String name;
    private String storageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStorageUrl() {
        return storageUrl;
    }

    public void setStorageUrl(String storageUrl) {
        this.storageUrl = storageUrl;
    }
}
