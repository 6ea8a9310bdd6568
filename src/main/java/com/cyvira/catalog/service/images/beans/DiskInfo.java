/*
 * Jackson binding target for one disk; unknown JSON properties are skipped instead of failing the
 * read.
 */
package com.cyvira.catalog.service.images.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A disk of a backed-up VMware VM: its name, datastore and size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiskInfo {
    private String name;
    private String datastore;
    /**
     * A primitive long, so a disk with no size in the input reads 0.
     */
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
