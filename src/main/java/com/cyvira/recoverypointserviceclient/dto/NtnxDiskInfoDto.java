/*
 * Binds one Nutanix AHV disk with Jackson: its name and uuid, the name and uuid of the container
 * that holds it, and its size. JSON properties not declared here are ignored.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A disk of a backed-up Nutanix AHV VM.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NtnxDiskInfoDto {
    private String name;
    private String uuid;
    private String containerName;
    private String containerUuid;
    /**
     * Primitive long, so a missing size binds as 0, and by Jackson default a JSON null for it is
     * also read as 0.
     */
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getContainerUuid() {
        return containerUuid;
    }

    public void setContainerUuid(String containerUuid) {
        this.containerUuid = containerUuid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
