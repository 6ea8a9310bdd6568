/*
 * Carries one network name of an asset, with a JSON:API id and an asset id kept out of JSON; the
 * name alone decides equality and hashing, so entries with the same name collapse in a set.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import java.util.Objects;

/**
 * One network of a VMware virtual machine.
 */
public class VMwareNetworkDto {

    @Id
    private String assetNetworkId;
    /**
     * Jackson skips this field on input and output, so JSON never carries the asset id.
     */
    @JsonIgnore
    private Integer assetId;
    @EnableNBFilter
    private String networkName;

    public VMwareNetworkDto() {
    }

    /**
     * Sets the name only; assetNetworkId and assetId stay null.
     */
    public VMwareNetworkDto(String networkName) {
        this.networkName = networkName;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * Identity is the name only, like the other name DTOs of an asset.
     */
    @Override
    public boolean equals(Object o) {
        // The same-instance check comes first, then an exact class check, so a subclass instance
        // never equals this type.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareNetworkDto that = (VMwareNetworkDto) o;
        return Objects.equals(networkName, that.networkName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkName);
    }

    @Override
    public String toString() {
        return "VMwareNetworkDto{networkName='" + networkName + "'}";
    }
}
