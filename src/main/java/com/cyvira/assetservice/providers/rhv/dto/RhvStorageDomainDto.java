/*
 * Describes one RHV storage domain as a JSON:API resource keyed by storageDomainId. It has a name
 * field carrying EnableNBFilter and an asset id kept out of JSON. Equality, hashing and toString
 * use only the name, so two domains with different ids but the same name compare equal and
 * collapse to one entry in a hash set.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvStorageDomainDto {
    @Id
    private String storageDomainId;

    /**
     * JsonIgnore keeps this out of JSON in both directions, so only setAssetId fills it.
     */
    @JsonIgnore
    private Integer assetId;

    @EnableNBFilter
    private String storageDomainName;

    public RhvStorageDomainDto() {
    }

    public RhvStorageDomainDto(final String storageDomainName) {
        this.storageDomainName = storageDomainName;
    }

    public String getStorageDomainName() {
        return storageDomainName;
    }

    public void setStorageDomainName(final String storageDomainName) {
        this.storageDomainName = storageDomainName;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(final Integer assetId) {
        this.assetId = assetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RhvStorageDomainDto that = (RhvStorageDomainDto) o;
        return Objects.equals(storageDomainName, that.storageDomainName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(storageDomainName);
    }

    @Override
    public String toString() {
        return "RhvStorageDomainDto{" +
                "storageDomainName='" + storageDomainName + '\'' +
                '}';
    }
}
