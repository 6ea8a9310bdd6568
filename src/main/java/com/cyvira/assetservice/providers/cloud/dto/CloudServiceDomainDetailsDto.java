/*
 * Holds one service domain a user can reach. It pairs the domain's identifier and display name
 * with an access-control id, the cloud instances under it (each with its regions) and a set of
 * permitted asset type names. The constructor sets only the two names. The other three fields stay
 * null until their setters run, so callers and toString must accept null collections.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import java.util.List;
import java.util.Set;

/**
 * User can have access to multiple cloud specific service domains
 */
public class CloudServiceDomainDetailsDto {
    private String serviceDomain;
    private String serviceDomainName;
    private String accessControlId;
    /**
     * One entry per cloud instance host, each carrying its own list of regions.
     */
    private List<CpDetailsDto> cpDetails;
    private Set<String> permittedAssetTypes;

    /**
     * constructor for serviceDomain and its name
     *
     * @param serviceDomain     - Name of the serviceDomain
     * @param serviceDomainName - display name of serviceDomain
     */
    public CloudServiceDomainDetailsDto(String serviceDomain, String serviceDomainName) {
        this.serviceDomain = serviceDomain;
        this.serviceDomainName = serviceDomainName;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public String getServiceDomainName() {
        return serviceDomainName;
    }

    public void setServiceDomainName(String serviceDomainName) {
        this.serviceDomainName = serviceDomainName;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    public List<CpDetailsDto> getCpDetails() {
        return cpDetails;
    }

    public void setCpDetails(List<CpDetailsDto> cpDetails) {
        this.cpDetails = cpDetails;
    }

    public Set<String> getPermittedAssetTypes() {
        return permittedAssetTypes;
    }

    public void setPermittedAssetTypes(Set<String> permittedAssetTypes) {
        this.permittedAssetTypes = permittedAssetTypes;
    }

    @Override
    public String toString() {
        // Wraps cpDetails and permittedAssetTypes in single quotes like the string fields, so
        // their printed collection text appears between quotes, and a null collection prints as
        // 'null'.
        return "CloudServiceDomainDetailsDto{" + "serviceDomain='" + serviceDomain + '\'' + ", serviceDomainName='"
                + serviceDomainName + '\'' + ", accessControlId='" + accessControlId + '\'' + ", cpDetails='"
                + cpDetails + '\'' + ", permittedAssetTypes='" + permittedAssetTypes + '\'' + '}';
    }

}
