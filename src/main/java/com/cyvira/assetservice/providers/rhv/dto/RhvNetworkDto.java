/*
 * Carries one network name of an asset, with a JSON:API id and an asset id kept out of JSON;
 * equality, hashing and the text form use the name alone, so a set of these keeps only one entry
 * per name.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import java.util.Objects;

/**
 * One network of an RHV virtual machine.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvNetworkDto {

    @Id
    private String assetNetworkId;
    /**
     * Jackson ignores this field both when reading and when writing, so JSON never carries the
     * asset id.
     */
    @JsonIgnore
    private Integer assetId;
    /**
     * The name is the field marked for filtering, and it is the only field that equals and
     * hashCode read.
     */
    @EnableNBFilter
    private String networkName;

    public RhvNetworkDto() {
    }

    /**
     * Sets only the name; assetNetworkId and assetId stay null.
     */
    public RhvNetworkDto(String networkName) {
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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RhvNetworkDto that = (RhvNetworkDto) o;
        return Objects.equals(networkName, that.networkName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkName);
    }

    @Override
    public String toString() {
        return "RhvNetworkDto{networkName='" + networkName + "'}";
    }
}
