/*
 * Pairs a storage provider id with its StorageCategory, one entry per storage type in a media
 * server's supported storage list.
 */
package com.cyvira.config.mediaserver.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import javax.validation.constraints.NotNull;

public class SupportedStorageInfo {

    @NotNull
    @EnableNBFilter
    private String storageProviderId;

    @NotNull
    @EnableNBFilter
    private StorageCategory storageCategory;

    public String getStorageProviderId() {
        return storageProviderId;
    }

    public void setStorageProviderId(String storageProviderId) {
        this.storageProviderId = storageProviderId;
    }

    public StorageCategory getStorageCategory() {
        return storageCategory;
    }

    public void setStorageCategory(StorageCategory storageCategory) {
        this.storageCategory = storageCategory;
    }

}
