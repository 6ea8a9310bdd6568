/*
 * Lists the storage categories a storage server can report, each paired with a display string that
 * toString returns. Every constant's string equals its name except NONE, whose string is None.
 * Each isX method is true for exactly one constant.
 */
package com.cyvira.recoverypointservice.dto;

/**
 * Enum to represent storage category
 */

public enum StorageCategory {
    ADVANCED_DISK("ADVANCED_DISK"),
    CLOUD("CLOUD"),
    CLOUD_CATALYST("CLOUD_CATALYST"),
    MSDP("MSDP"),
    OPEN_STORAGE("OPEN_STORAGE"),
    BASIC_DISK("BASIC_DISK"),
    TAPE("TAPE"),
    NONE("None");

    /**
     * Display string returned by toString; for NONE it is None, not NONE.
     */
    private final String value;

    private StorageCategory(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public boolean isCloud() {
        // Compares enum names without regard to case; the names are distinct constants, so this is
        // true only for CLOUD itself, and CLOUD_CATALYST.isCloud() is false because CLOUD does not
        // equal CLOUD_CATALYST.
        return StorageCategory.CLOUD.name().equalsIgnoreCase(this.name());
    }

    public boolean isCloudCatalyst(){
        return StorageCategory.CLOUD_CATALYST.name().equalsIgnoreCase(this.name());
    }

    public boolean isMSDP(){
        return StorageCategory.MSDP.name().equalsIgnoreCase(this.name());
    }

    public boolean isAdvancedDisk(){
        return StorageCategory.ADVANCED_DISK.name().equalsIgnoreCase(this.name());
    }

    public boolean isOST(){
        return StorageCategory.OPEN_STORAGE.name().equalsIgnoreCase(this.name());
    }

    public boolean isBasicDisk(){
        return StorageCategory.BASIC_DISK.name().equalsIgnoreCase(this.name());
    }

    public boolean isTape(){
        return StorageCategory.TAPE.name().equalsIgnoreCase(this.name());
    }
}
