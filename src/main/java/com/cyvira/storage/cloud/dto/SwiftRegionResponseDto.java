/*
 * Response for the swift-regions path of a provider, typed "swiftRegionResponse", giving the
 * provider's id, name and auth type along with its region list. Jackson writes the four properties
 * in the listed order and drops null or empty ones, so an empty regionDetails list is left out.
 * Implementing Authorizable lets access control ask this object for its namespace.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.util.StorageConstants;

import java.util.List;

@Type(value = SwiftRegionResourceType.SWIFT_REGION_RESPONSE_TYPE,
        path = "/cyvira/storage/cloud/providers/{id}/swift-regions")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"providerId", "providerName", "authType", "regionDetails"})
public class SwiftRegionResponseDto extends CyviRaResource implements Authorizable {

    // The provider id is the JSON:API resource id, as in the request DTO, and it is handled as a
    // plain string.
    @Id(StringIdHandler.class)
    private String providerId;
    private String providerName;
    private CredAuthType authType;
    private List<RegionDetailDto> regionDetails;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public CredAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(CredAuthType authType) {
        this.authType = authType;
    }

    public List<RegionDetailDto> getRegionDetails() {
        return regionDetails;
    }

    public void setRegionDetails(List<RegionDetailDto> regionDetails) {
        this.regionDetails = regionDetails;
    }

    // Builds a new Namespace on every call from one constant. Every response therefore reports the
    // same namespace, whatever its providerId.
    public Namespace getNamespace() {
        return new Namespace(StorageConstants.SWIFT_REGION_NAMESPACE);
    }
}
