/*
 * Holds a storage domain's name, status and storage type, bound from JSON with unknown properties
 * ignored.
 */
package com.cyvira.config.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.StorageDomainStatusEnum;
import com.cyvira.nbenums.domain.enums.StorageTypeEnum;

import java.util.Map;

/**
 * The StorageDomain contains information for each storage domain of the RHV server host.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StorageDomain {
    private String name;
    private StorageDomainStatusEnum status;
    private StorageTypeEnum storageType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StorageDomainStatusEnum getStatus() {
        return status;
    }

    public void setStatus(StorageDomainStatusEnum status) {
        this.status = status;
    }

    public StorageTypeEnum getStorageType() {
        return storageType;
    }

    public void setStorageType(StorageTypeEnum storageType) {
        this.storageType = storageType;
    }

    /**
     * Jackson passes the nested additional_info object to this private method. Its status and
     * storage_type strings are turned into enums through fromId, so both values come from that
     * nested object. A non-string value fails the cast.
     */
    @JsonProperty("additional_info")
    private void unpackAdditionalInfo(Map<String, Object> additionalInfo) {
        this.status = StorageDomainStatusEnum.fromId((String) additionalInfo.get("status"));
        this.storageType = StorageTypeEnum.fromId((String) additionalInfo.get("storage_type"));
    }

}
