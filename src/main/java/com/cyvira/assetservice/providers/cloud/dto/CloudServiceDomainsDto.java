/*
 * Groups the service domains of one cloud provider with that provider's label for a service domain
 * and its supported asset types. The constructor looks the provider up through
 * Util.getProviderDetails and copies two values from the result, so an instance can only be built
 * for a provider that lookup resolves. serviceDomainDetails stays null until it is set. Equality
 * and hashing cover all four fields, including the full list of domain details.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.cyvira.assetservice.providers.cloud.util.Util;

import java.util.List;
import java.util.Objects;

public class CloudServiceDomainsDto {
    private String provider;
    private String serviceDomainLabelName;
    private List<String> supportedAssetTypes;
    private List<CloudServiceDomainDetailsDto> serviceDomainDetails;

    /**
     * Constructor for cloud service domains of the given provider
     * @param provider - cloud provider name
     */
    public CloudServiceDomainsDto(String provider) {
        this.provider = provider;
        // Provider-specific values come from this lookup, and the returned object is used directly
        // on the next two lines.
        CloudProviderDto cloudProviderDto = Util.getProviderDetails(this.provider);
        this.serviceDomainLabelName = cloudProviderDto.getServiceDomainLabelName();
        // Takes the provider-wide list from getCipSupportedAssetTypes, not a list built for each
        // service domain.
        this.supportedAssetTypes = cloudProviderDto.getCipSupportedAssetTypes();
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getServiceDomainLabelName() {
        return serviceDomainLabelName;
    }

    public void setServiceDomainLabelName(String serviceDomainLabelName) {
        this.serviceDomainLabelName = serviceDomainLabelName;
    }

    public List<String> getSupportedAssetTypes() {
        return supportedAssetTypes;
    }

    public void setSupportedAssetTypes(List<String> supportedAssetTypes) {
        this.supportedAssetTypes = supportedAssetTypes;
    }

    public List<CloudServiceDomainDetailsDto> getServiceDomainDetails() {
        return serviceDomainDetails;
    }

    public void setServiceDomainDetails(List<CloudServiceDomainDetailsDto> serviceDomainDetails) {
        this.serviceDomainDetails = serviceDomainDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudServiceDomainsDto that = (CloudServiceDomainsDto) o;
        // List fields compare element by element in order, so equal contents in a different order
        // are unequal. CloudServiceDomainDetailsDto has no equals override, so its entries in
        // serviceDomainDetails compare by identity.
        return Objects.equals(provider, that.provider) && Objects
                .equals(serviceDomainLabelName, that.serviceDomainLabelName)
                && Objects.equals(supportedAssetTypes, that.supportedAssetTypes) && Objects
                .equals(serviceDomainDetails, that.serviceDomainDetails);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two consistent.
        return Objects.hash(provider, serviceDomainLabelName, supportedAssetTypes, serviceDomainDetails);
    }

    @Override
    public String toString() {
        return "CloudServiceDomainsDto{" + "provider='" + provider + '\'' + ", serviceDomainLabelName='"
                + serviceDomainLabelName + '\'' + ", supportedAssetTypes=" + supportedAssetTypes
                + ", serviceDomainDetails=" + serviceDomainDetails + '}';
    }
}
