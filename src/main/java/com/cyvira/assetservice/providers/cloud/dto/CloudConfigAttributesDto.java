/*
 * JSON:API cloudConfigAttributes resource that bundles cloud configuration metadata under one id:
 * a list of field descriptions, a set of configured providers and a list of service domains. The
 * id is fixed at construction while the three collections are filled through setters and may stay
 * null. Equality and hashing cover the id and all three collections, so two instances match only
 * when every part matches.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Objects;
import java.util.Set;

@Type(value = "cloudConfigAttributes", path = "/asset-service/workloads/cloud/queries/cloud-config-attributes")
public class CloudConfigAttributesDto extends CyviRaResource {

    @Id
    private String id;

    @JsonProperty("fieldDescriptions")
    private List<CloudFieldDescriptionsDto> fieldDescriptions;

    /**
     * A Set, so providers that compare equal under their own equals are kept once.
     */
    @JsonProperty("configuredProviders")
    private Set<CloudConfiguredProvidersDto> configuredProviders;

    @JsonProperty("serviceDomains")
    private List<CloudServiceDomainsDto> serviceDomains;

    public CloudConfigAttributesDto(final String id) {
        this.id = id;
    }

    public List<CloudFieldDescriptionsDto> getFieldDescriptions() {
        return fieldDescriptions;
    }

    public void setFieldDescriptions(List<CloudFieldDescriptionsDto> fieldDescriptions) {
        this.fieldDescriptions = fieldDescriptions;
    }

    public Set<CloudConfiguredProvidersDto> getConfiguredProviders() {
        return configuredProviders;
    }

    public void setConfiguredProviders(Set<CloudConfiguredProvidersDto> configuredProviders) {
        this.configuredProviders = configuredProviders;
    }

    public List<CloudServiceDomainsDto> getServiceDomains() {
        return serviceDomains;
    }

    public void setServiceDomains(List<CloudServiceDomainsDto> serviceDomains) {
        this.serviceDomains = serviceDomains;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals this one.
        if (o == null || getClass() != o.getClass()) return false;
        CloudConfigAttributesDto that = (CloudConfigAttributesDto) o;
        // Objects.equals treats two nulls as equal, so instances with unset collections still
        // compare field by field.
        return Objects.equals(id, that.id) &&
                Objects.equals(fieldDescriptions, that.fieldDescriptions) &&
                Objects.equals(configuredProviders, that.configuredProviders) &&
                Objects.equals(serviceDomains, that.serviceDomains);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, so an instance whose collections are unset still
        // hashes.
        return Objects.hash(id, fieldDescriptions, configuredProviders, serviceDomains);
    }

    @Override
    public String toString() {
        // Ends with the superclass toString output after the closing brace.
        return "CloudConfigAttributesDto{" +
                "id='" + id + '\'' +
                ", fieldDescriptions=" + fieldDescriptions +
                ", configuredProviders=" + configuredProviders +
                ", serviceDomains=" + serviceDomains +
                "} " + super.toString();
    }
}
