/*
 * Describes one disk of a virtual machine, as held in OptionalRhvRPInfoDto's vmDisks list: name,
 * format, sparse setting, storage domain, storage type, provisioned size and UUID. Incoming
 * storageType text goes through a private converter to StorageTypeEnum, while Java callers use the
 * enum-typed setter.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.StorageTypeEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;

public class RhvDiskInfoDto extends CyviRaResource {

    private String name;
    private String format;
    /**
     * Kept as a string rather than a Boolean.
     */
    private String sparse;
    private String storageDomain;
    private StorageTypeEnum storageType;
    /**
     * Primitive long, so a payload without this key leaves it at 0, which looks the same as a real
     * zero size.
     */
    private long provisionedSize;
    private String uuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSparse() {
        return sparse;
    }

    public void setSparse(String sparse) {
        this.sparse = sparse;
    }

    public String getStorageDomain() {
        return storageDomain;
    }

    public void setStorageDomain(String storageDomain) {
        this.storageDomain = storageDomain;
    }

    public StorageTypeEnum getStorageType() {
        return storageType;
    }

    public void setStorageType(StorageTypeEnum storageType) {
        this.storageType = storageType;
    }


    public long getProvisionedSize() {
        return provisionedSize;
    }

    public void setProvisionedSize(long provisionedSize) {
        this.provisionedSize = provisionedSize;
    }

    /**
     * Jackson binds the incoming "storageType" string to this annotated method in preference to
     * the unannotated enum setter. StorageTypeEnum.fromId picks the constant, and the result for
     * an id it does not know depends on fromId.
     */
    @JsonProperty("storageType")
    private void convertStorageTypeToEnum(String inStorageType) {
        this.storageType = StorageTypeEnum.fromId(inStorageType);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
