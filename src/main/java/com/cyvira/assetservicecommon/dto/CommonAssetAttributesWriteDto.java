package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.Machine;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.Size;

/**
 * Dto class for common asset attributes to be used in create and update asset operations.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonAssetAttributesWriteDto implements CommonAssetAttributes {

    /**
     * Details of how the asset is protected.
     */
    @Valid
    private ActiveProtectionDetailsDto activeProtection;

    /*
     * Details of how asset was discovered.
     */
    @Valid
    private DetectionDetailsDto detection;

    /**
     * The human-readable information used when displaying asset in a list
     */
    @Size(max = 1024)
    private String displayName;

    /**
     * List of master servers with entitlements for the asset
     */
    @Valid
    private Set<MachineDto> masters;

    /**
     * List of entities (e.g credential ids) that can be used to authenticate to communicate with the asset.
     */
    private Set<CredentialDto> credentials;

    /**
     * Protection capabilities of the asset
     */
    private ProtectionCapabilitiesDto protectionCapabilities;

    /**
     * Provider-generated Id for an asset.
     */
    @Size(min = 1, max = 1024)
    private String providerGeneratedId;

    /**
     * Workload family of the asset.
     */
    private String workloadFamily;

    /**
     * Workload type used to group assets of a similar type.
     */
    @Size(min = 1, max = 64)
    private String workloadType;

    /**
     * Defaults to false, so a create request that leaves it out is stored as not deleted.
     */
    private Boolean isDeleted = false;

    public CommonAssetAttributesWriteDto() {
        super();
    }

    @Override
    public ActiveProtectionDetailsDto getActiveProtection() {
        return activeProtection;
    }

    /**
     * Returns a new set typed to the Credential interface. A null field gives an empty set, never
     * null, unlike the consumer DTO.
     */
    public Set<Credential> getCredentials() {
        Set<Credential> creds = new HashSet<>();
        if (!Objects.isNull(credentials)) {
            creds.addAll(this.credentials);
        }
        return creds;
    }

    @Override
    public DetectionDetailsDto getDetection() {
        return detection;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * New set each call. Changes to it are never written back to masters.
     */
    public Set<Machine> getMasters() {
        Set<Machine> machines = new HashSet<>();
        if (!Objects.isNull(masters)) {
            machines.addAll(this.masters);
        }
        return machines;
    }

    @Override
    public ProtectionCapabilitiesDto getProtectionCapabilities() {
        return protectionCapabilities;
    }

    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    /**
     * Access control id is not part of the write view.
     * @return null
     */
    @JsonIgnore
    public String getAccessControlId() {
        // Always null and hidden from JSON, so a write request can never set the access control
        // id.
        return null;
    }

    public String getWorkloadFamily() {
        return workloadFamily;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public Boolean isDeleted() {
        return isDeleted;
    }

    public void setActiveProtection(final ActiveProtectionDetailsDto activeProtection) {
        this.activeProtection = activeProtection;
    }

    public void setDetection(final DetectionDetailsDto detection) {
        this.detection = detection;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setMasters(final Set<MachineDto> masters) {
        this.masters = masters;
    }

    public void setCredentials(final Set<CredentialDto> credentials) {
        this.credentials = credentials;
    }

    public void setProtectionCapabilities(final ProtectionCapabilitiesDto protectionCapabilities) {
        this.protectionCapabilities = protectionCapabilities;
    }

    public void setProviderGeneratedId(final String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public void setWorkloadFamily(final String workloadFamily) {
        this.workloadFamily = workloadFamily;
    }

    public void setWorkloadType(final String workloadType) {
        this.workloadType = workloadType;
    }

    /**
     * Does nothing; the write view keeps all of its fields.
     * @param prefix Full path (from domain root) for current field (nested).
     * @param requestedFields List of fields to be included in response.
     */
    public void excludeNotSelectedFields(final String prefix, final List<String> requestedFields) {

    }

    public void setDeleted(final Boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * The label says CommonAssetAttributesDto, so log lines look the same as the consumer view.
     * There is no equals or hashCode override, so equality is identity.
     */
    @Override
    public String toString() {
        return "CommonAssetAttributesDto{" +
                "activeProtection=" + activeProtection +
                ", credentials=" + credentials +
                ", detection=" + detection +
                ", displayName='" + displayName + '\'' +
                ", masters=" + masters +
                ", protectionCapabilities=" + protectionCapabilities +
                ", providerGeneratedId='" + providerGeneratedId + '\'' +
                ", workloadFamily='" + workloadFamily + '\'' +
                ", workloadType='" + workloadType + '\'' +
                ", isDeleted='" + isDeleted + '\'' +
                '}';
    }
}
