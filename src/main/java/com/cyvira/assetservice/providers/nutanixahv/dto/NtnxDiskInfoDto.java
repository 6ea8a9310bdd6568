/*
 * Holds the container UUID of a Nutanix AHV disk. It supports selecting that field by dotted path
 * and compares instances by that one value.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import java.util.List;
import java.util.Objects;

/**
 * POJO class for Nutanix AHV disk information
 */
public class NtnxDiskInfoDto {

    private String containerUUID;

    public NtnxDiskInfoDto() {
    }

    /**
     * This constructor is used to populate container uuid
     * 
     * @param containerUUID
     */
    public NtnxDiskInfoDto(String containerUUID) {
        this.containerUUID = containerUUID;
    }

    /**
     * Get container uuid
     *
     * @return container uuid.
     */
    public String getContainerUUID() {
        return containerUUID;
    }

    /**
     * Set container uuid
     *
     * @param containerUUID container uuid.
     */
    public void setContainerUUID(String containerUUID) {
        this.containerUUID = containerUUID;
    }

    public void excludeNotSelectedFields(String prefix, List<String> fields) {
        // A null or empty selection keeps the UUID.
        if (null == fields || fields.isEmpty()) return;

        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        // Clears the UUID unless the exact path is listed: with prefix "vm.disks", only
        // "vm.disks.containerUUID" keeps it.
        if (!fields.contains(sb.append(prefix).append(".containerUUID").toString())) setContainerUUID(null);
    }

    @Override
    public String toString() {
        return "NtnxDiskInfoDto{" +
                "containerUUID='" + containerUUID + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NtnxDiskInfoDto that = (NtnxDiskInfoDto) o;
        return Objects.equals(containerUUID, that.containerUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(containerUUID);
    }
}
