package com.cyvira.recovery.domain.rhv;

/**
 * A storage domain a RHV disk is recovered to.
 */
public class StorageDomains {
    private String name;
    /**
     * Free text; no set of allowed storage types is enforced here.
     */
    private String storageType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }
}
