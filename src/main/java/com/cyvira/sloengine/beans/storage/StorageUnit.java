/*
 * Describes a storage unit as a Jackson-mapped bean: its name, type and subtype, server type,
 * feature flags, capacity figures in bytes and a capability list. It holds data only, with getters
 * and setters and no other logic. It does not override equals or hashCode, so two instances
 * compare by identity.
 */
package com.cyvira.sloengine.beans.storage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StorageUnit {

    /**
     * Constant names are mixed-case and equal their values; for example, Disk has the value
     * "Disk", so name() matches getValue().
     */
    public enum StorageType {
        Disk("Disk"), Tape("Tape"), NDMP("NDMP");

        private final String value;

        private StorageType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Same pattern as StorageType; for example, DiskPool's value is "DiskPool".
     */
    public enum StorageSubType {
        Basic("Basic"), DiskPool("DiskPool");

        private final String value;

        private StorageSubType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Jackson reads and writes this as the JSON property name, not storageUnitName.
     */
    @JsonProperty("name")
    private String storageUnitName;
    private StorageType storageType;
    private StorageSubType storageSubType;
    private String storageServerType;
    private boolean accelerator;
    private boolean instantAccessEnabled;
    private boolean isCloudSTU;
    /**
     * The three capacity values are each set on their own; nothing here derives one from the
     * others or checks that used plus free equals total.
     */
    private long totalCapacityBytes;
    private long freeCapacityBytes;
    private long usedCapacityBytes;
    /**
     * Starts as null, and the setter stores the given list reference as it is.
     */
    private List<String> capabilities;

    public String getStorageUnitName() {
        return this.storageUnitName;
    }

    public void setStorageUnitName(final String storageUnitName) {
        this.storageUnitName = storageUnitName;
    }

    public StorageType getStorageType() {
        return this.storageType;
    }

    public void setStorageType(final StorageType storageType) {
        this.storageType = storageType;
    }

    public StorageSubType getStorageSubType() {
        return this.storageSubType;
    }

    public void setStorageSubType(final StorageSubType storageSubType) {
        this.storageSubType = storageSubType;
    }

    public String getStorageServerType() {
        return this.storageServerType;
    }

    public void setStorageServerType(final String storageServerType) {
        this.storageServerType = storageServerType;
    }

    public boolean isAccelerator() {
        return this.accelerator;
    }

    public void setAccelerator(final boolean accelerator) {
        this.accelerator = accelerator;
    }

    public boolean isInstantAccessEnabled() {
        return this.instantAccessEnabled;
    }

    public void setInstantAccessEnabled(final boolean instantAccessEnabled) {
        this.instantAccessEnabled = instantAccessEnabled;
    }

    public boolean isCloudSTU() {
        return this.isCloudSTU;
    }

    public void setCloudSTU(final boolean isCloudSTU) {
        this.isCloudSTU = isCloudSTU;
    }

    public long getTotalCapacityBytes() {
        return this.totalCapacityBytes;
    }

    public void setTotalCapacityBytes(final long totalCapacityBytes) {
        this.totalCapacityBytes = totalCapacityBytes;
    }

    public long getFreeCapacityBytes() {
        return this.freeCapacityBytes;
    }

    public void setFreeCapacityBytes(final long freeCapacityBytes) {
        this.freeCapacityBytes = freeCapacityBytes;
    }

    public long getUsedCapacityBytes() {
        return this.usedCapacityBytes;
    }

    public void setUsedCapacityBytes(final long usedCapacityBytes) {
        this.usedCapacityBytes = usedCapacityBytes;
    }

    public List<String> getCapabilities() {
        return this.capabilities;
    }

    public void setCapabilities(final List<String> capabilities) {
        this.capabilities = capabilities;
    }

}
