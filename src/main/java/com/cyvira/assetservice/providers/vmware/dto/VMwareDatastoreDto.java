/*
 * Names one datastore attached to a virtual machine asset. equals, hashCode and toString all rest
 * on datastoreName alone, which is what lets the VM payload's datastore set drop duplicate names.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;

public class VMwareDatastoreDto{
    @Id
    private String assetDatastoreId;
    /**
     * Excluded from JSON, so it is filled in only by code through setAssetId.
     */
    @JsonIgnore
    private Integer assetId;
    @EnableNBFilter
    private String datastoreName;

    public VMwareDatastoreDto() {

    }
    public VMwareDatastoreDto(String datastoreName) {
        this.datastoreName = datastoreName;
    }

    /**
     * Converts a numeric name to decimal text, for example 42L becomes "42"; a null argument
     * throws NullPointerException.
     */
    public VMwareDatastoreDto(Long datastoreName) {
       this.datastoreName = datastoreName.toString();
    }

    public String getDatastoreName() {
        return datastoreName;
    }

    public void setDatastoreName(String datastoreName) {
        this.datastoreName = datastoreName;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    /**
     * Ignores both ids, so entries with equal names but different ids compare equal; changing
     * datastoreName while the object sits in a hash set breaks lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareDatastoreDto that = (VMwareDatastoreDto) o;
        return Objects.equals(datastoreName, that.datastoreName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(datastoreName);
    }

    @Override
    public String toString() {
        return "VMwareDatastoreDto{" +
                "datastoreName='" + datastoreName + '\'' +
                '}';
    }
}
