/*
 * Carries the attributes that each asset bean in this package nests as commonAssetAttributes:
 * names, identifiers, workload family and type, and protection details and capabilities. Jackson
 * fills it from JSON, dropping unknown keys, and omits null fields when writing it. The validation
 * annotations take effect only when a Bean Validation validator is run over the object. The
 * setters accept any value, so an invalid object can exist until it is validated.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssetCommonAssetAttributes {
    /**
     * Size with only a max lets null and empty through, so a display name is optional but capped
     * at 1024 characters.
     */
    @EnableNBFilter
    @Size(max = 1024)
    private String displayName;
    /**
     * NotEmpty rejects null and the empty string, so min = 1 adds no further check here; the id
     * may be at most 1024 characters.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String providerGeneratedId;
    @EnableNBFilter
    @NotEmpty
    private String accessControlId;
    @EnableNBFilter
    private String workloadFamily;
    /**
     * Required, and 1 to 64 characters long, a tighter cap than the 1024 used for the id and
     * display name.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 64)
    private String workloadType;
    private ActiveProtectionDetailsDto activeProtection;
    private ProtectionCapabilitiesDto protectionCapabilities;

    public String getDisplayName() {
        return displayName;
    }

    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public String getWorkloadFamily() {
        return workloadFamily;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    public void setWorkloadFamily(String workloadFamily) {
        this.workloadFamily = workloadFamily;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public ActiveProtectionDetailsDto getActiveProtection() {
        return activeProtection;
    }

    public void setActiveProtection(ActiveProtectionDetailsDto activeProtection) {
        this.activeProtection = activeProtection;
    }

    public ProtectionCapabilitiesDto getProtectionCapabilities() {
        return protectionCapabilities;
    }

    public void setProtectionCapabilities(ProtectionCapabilitiesDto protectionCapabilities) {
        this.protectionCapabilities = protectionCapabilities;
    }

}
