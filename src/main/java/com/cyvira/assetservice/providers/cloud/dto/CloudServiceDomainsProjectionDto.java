package com.cyvira.assetservice.providers.cloud.dto;

import java.util.Objects;

public class CloudServiceDomainsProjectionDto {
    private String cpHost;
    private String serviceDomain;
    private String serviceDomainName;
    private String provider;
    private String region;

    /**
     * Constructor with all argument
     *
     * @param cpHost            - Cloud instance id
     * @param serviceDomain     - Name of the service domain e.g. subscriptionId
     * @param serviceDomainName - Display name for the service domain
     * @param provider          - Cloud provider name e.g. Azure, Kubernetes
     * @param region            - Region of asset
     */
    public CloudServiceDomainsProjectionDto(String cpHost, String serviceDomain, String serviceDomainName, String provider, String region) {
        this.cpHost = cpHost;
        this.serviceDomain = serviceDomain;
        this.serviceDomainName = serviceDomainName;
        this.provider = provider;
        this.region = region;
    }

    /**
     * Constructor with partial arguments
     * @param cpHost    - Cloud instance id
     * @param provider  - Cloud provider name e.g. Azure, Kubernetes
     */
    public CloudServiceDomainsProjectionDto(String cpHost, String provider) {
        this.cpHost = cpHost;
        this.provider = provider;
    }

    public String getCpHost() {
        return cpHost;
    }

    public void setCpHost(String cpHost) {
        this.cpHost = cpHost;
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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudServiceDomainsProjectionDto that = (CloudServiceDomainsProjectionDto) o;
        return Objects.equals(cpHost, that.cpHost) && Objects.equals(serviceDomain, that.serviceDomain) && Objects.equals(serviceDomainName, that.serviceDomainName) && Objects.equals(provider, that.provider) && Objects.equals(region, that.region);
    }

    @Override
    public int hashCode() {
        // Keep in step with equals: the same five fields.
        return Objects.hash(cpHost, serviceDomain, serviceDomainName, provider, region);
    }
}
