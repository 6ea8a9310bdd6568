package com.cyvira.catalog.service.images.dto;

/**
 * A disk of a backed-up VMware VM as the API shows it.
 */
public class DiskInfoDto {
    /**
     * Mirrors the fields of the DiskInfo bean; both must change together.
     */
    private String name;
    private String datastore;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDatastore() {
        return datastore;
    }

    public void setDatastore(String datastore) {
        this.datastore = datastore;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
