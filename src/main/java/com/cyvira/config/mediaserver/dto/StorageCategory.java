/*
 * Lists the storage categories a media server can support, each constant carrying a string equal
 * to its own name, which toString returns.
 */
package com.cyvira.config.mediaserver.dto;

public enum StorageCategory {
    ADVANCED_DISK("ADVANCED_DISK"), CLOUD("CLOUD"), CLOUD_CATALYST("CLOUD_CATALYST"),
    MSDP("MSDP"), OPEN_STORAGE("OPEN_STORAGE"), NONE("NONE");

    private final String value;

    // Constructor to associate a string value with each enum constant
    StorageCategory(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Each is* check compares whole names ignoring case, so it is true only for its own constant:
     * CLOUD_CATALYST.isCloud() is false, and NONE matches none of them.
     */
    public boolean isCloud() {
        return StorageCategory.CLOUD.name().equalsIgnoreCase(name());
    }

    public boolean isCloudCatalyst() {
        return StorageCategory.CLOUD_CATALYST.name().equalsIgnoreCase(name());
    }

    public boolean isMSDP() {
        return StorageCategory.MSDP.name().equalsIgnoreCase(name());
    }

    public boolean isAdvancedDisk() {
        return StorageCategory.ADVANCED_DISK.name().equalsIgnoreCase(name());
    }

    public boolean isOST() {
        return StorageCategory.OPEN_STORAGE.name().equalsIgnoreCase(name());
    }

}
