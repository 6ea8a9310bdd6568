/*
 * Carries the subset of common asset attributes accepted on write: credentials, protection
 * capabilities, provider generated id and the deleted flag. It implements CommonAssetAttributes,
 * but for attributes it does not store, getAccessControlId returns null and the other getters
 * throw UnsupportedOperationException. Each of those getters is marked @JsonIgnore, so Jackson
 * does not treat them as JSON properties. equals, hashCode and toString use only the four stored
 * fields.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.assetservice.api.dto.asset.ActiveProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.DetectionDetails;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservicecommon.dto.CredentialDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

/**
 * POJO class with fields that are common for other asset
 */
public class NtnxCommonAssetAttributesWriteDto implements CommonAssetAttributes {

    /*
     * set of credentials
     */
    private Set<CredentialDto> credentials;
    /**
     * The various protection methods supported by this asset.
     */
    private ProtectionCapabilitiesDto protectionCapabilities;
    @Size(min = 1,  max = 1024)
    private String providerGeneratedId;
    /**
     * A Boolean wrapper, so an absent flag stays null rather than false.
     */
    private Boolean isDeleted;
    /**
     * {@inheritDoc} {@link Set}
     */
    public Set<Credential> getCredentials() {
        // Unlike the read-side DTO, this always returns a set, which is empty when nothing is
        // stored. The set is newly built, so changing it leaves the stored credentials unchanged.
        Set<Credential> creds = new HashSet<Credential>();
        if (!Objects.isNull(this.credentials)) {
            creds.addAll(this.credentials);
        }
        return creds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProtectionCapabilitiesDto getProtectionCapabilities() {
        return this.protectionCapabilities;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getProviderGeneratedId() {
        return this.providerGeneratedId;
    }

    /**
     * {@inheritDoc}
     * The access control id is not taken on write, so this field is ignored if provided.
     */
    @Override
    @JsonIgnore
    public String getAccessControlId() {
        return null;
    }

    public Boolean isDeleted() {
        return this.isDeleted;
    }

    public void setCredentials(Set<CredentialDto> credentials) {
        this.credentials = credentials;
    }

    public void setProtectionCapabilities(ProtectionCapabilitiesDto protectionCapabilities) {
        this.protectionCapabilities = protectionCapabilities;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public void excludeNotSelectedFields(String prefix, List<String> fields) {
    }

    /**
     * Written through setDeleted while the getter is isDeleted, so the accessor names do not pair
     * as a standard bean property.
     */
    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    @JsonIgnore
    public ActiveProtectionDetails getActiveProtection() {
        throw new UnsupportedOperationException();
    }

    @Override
    @JsonIgnore
    public DetectionDetails getDetection() {
        throw new UnsupportedOperationException();
    }

    @Override
    @JsonIgnore
    public String getDisplayName() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     */
    @JsonIgnore
    public Set<Machine> getMasters() {
        throw new UnsupportedOperationException();
    }

    @JsonIgnore
    public String getWorkloadFamily() {
        throw new UnsupportedOperationException();
    }

    @JsonIgnore
    @Override
    public String getWorkloadType() {
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NtnxCommonAssetAttributesWriteDto that = (NtnxCommonAssetAttributesWriteDto) o;
        // Compares only the four stored fields, matching hashCode below.
        return Objects.equals(credentials, that.credentials) &&
                Objects.equals(protectionCapabilities, that.protectionCapabilities) &&
                Objects.equals(providerGeneratedId, that.providerGeneratedId) &&
                Objects.equals(isDeleted, that.isDeleted);
    }

    @Override
    public int hashCode() {
        return Objects.hash(credentials, protectionCapabilities, providerGeneratedId, isDeleted);
    }

    @Override
    public String toString() {
        return "NtnxCommonAssetAttributesWriteDto{" +
                "credentials='" + credentials + '\'' +
                ", protectionCapabilities='" + protectionCapabilities + '\'' +
                ", providerGeneratedId='" + providerGeneratedId + '\'' +
                ", isDeleted='" + isDeleted + '\'' +
                '}';
    }
}
