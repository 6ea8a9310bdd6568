/*
 * Mirrors one provider entry read from JSON; fields not declared here are skipped instead of
 * failing the read.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * One cloud provider as the provider schema describes it: its name, display name, the label of its
 * service domains, the asset types it supports and its extra filter attributes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudProviderDto {

    /**
     * There is no equals or hashCode override, so two instances with the same values are unequal
     * unless they are the same object.
     */
    private String provider;
    private String displayName;
    private String serviceDomainLabelName;
    /**
     * Either list stays null when the input omits it, so callers must handle null as well as
     * empty.
     */
    private List<String> cipSupportedAssetTypes;
    private List<String> cipExtendedFilterAttributes;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getServiceDomainLabelName() {
        return serviceDomainLabelName;
    }

    public void setServiceDomainLabelName(String serviceDomainLabelName) {
        this.serviceDomainLabelName = serviceDomainLabelName;
    }

    public List<String> getCipSupportedAssetTypes() {
        return cipSupportedAssetTypes;
    }

    public void setCipSupportedAssetTypes(List<String> cipSupportedAssetTypes) {
        this.cipSupportedAssetTypes = cipSupportedAssetTypes;
    }

    public List<String> getCipExtendedFilterAttributes() {
        return cipExtendedFilterAttributes;
    }

    public void setCipExtendedFilterAttributes(List<String> cipExtendedFilterAttributes) {
        this.cipExtendedFilterAttributes = cipExtendedFilterAttributes;
    }

    @Override
    public String toString() {
        // Prints only provider and display name; the service domain label and both lists are left
        // out.
        return "CloudProviderDto{provider='" + provider + "', displayName='" + displayName + "'}";
    }
}
