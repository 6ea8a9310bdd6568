package com.cyvira.recovery.domain.rhv;

import java.util.List;

/**
 * A disk of a RHV VM to recover: its name, size in MB and the storage domains it goes to.
 */
public class RhvVmDisk {
    private String name;
    private Long sizeMBytes;
    /**
     * A list, so one disk can name several storage domains; null and empty are kept as given.
     */
    private List<StorageDomains> storageDomains;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSizeMBytes() {
        return sizeMBytes;
    }

    public void setSizeMBytes(Long sizeMBytes) {
        this.sizeMBytes = sizeMBytes;
    }

    public List<StorageDomains> getStorageDomains() {
        return storageDomains;
    }

    public void setStorageDomains(List<StorageDomains> storageDomains) {
        this.storageDomains = storageDomains;
    }
}
