package com.cyvira.recovery.domain;

/**
 * A disk of a VMware VM to recover: its path in the backup, its destination path
 * ("/datastore/..."), and its size in MB.
 */
public class VmDisk {
    private String source;
    private String destination;
    /**
     * Boxed, so an absent size stays null instead of 0. The unit is megabytes, not bytes.
     */
    private Long sizeMBytes;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Long getSizeMBytes() {
        return sizeMBytes;
    }

    public void setSizeMBytes(Long sizeMBytes) {
        this.sizeMBytes = sizeMBytes;
    }
}
