/*
 * Request body for the swift-regions endpoint of one cloud provider, registered as a JSON:API
 * resource of type "swiftRegionRequest". The provider id serves as the resource id. The auth type
 * is required and is validated through its nested constraints. The proxy settings and the V2 and
 * V3 identity blocks are optional holders that this class never checks against each other.
 */
package com.cyvira.storage.cloud.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.ProxyServerDetails;
import com.cyvira.storage.storageserver.dto.V2Identity;
import com.cyvira.storage.storageserver.dto.V3Identity;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Type(value = SwiftRegionResourceType.SWIFT_REGION_REQUEST_TYPE,
        path = "/cyvira/storage/cloud/providers/{id}/swift-regions")
public class SwiftRegionRequestDto extends CyviRaResource {

    /**
     * StringIdHandler treats the JSON:API id as a plain string, and that id is what fills the {id}
     * placeholder in the resource path.
     */
    @Id(StringIdHandler.class)
    private String providerId;

    @NotNull
    @Valid
    private CredAuthType authType;
    /**
     * The flag starts as false, so an omitted value reads as disabled. Passing null to the setter
     * still makes isProxyServerEnabled return null.
     */
    private Boolean proxyServerEnabled = false;
    private ProxyServerDetails proxyServerDetails;
    private V2Identity v2Identity;
    private V3Identity v3Identity;

    public CredAuthType getAuthType() {
        return this.authType;
    }

    public void setAuthType(CredAuthType authType) {
        this.authType = authType;
    }

    public V2Identity getV2Identity() {
        return this.v2Identity;
    }

    public void setV2Identity(V2Identity v2Identity) {
        this.v2Identity = v2Identity;
    }

    public V3Identity getV3Identity() {
        return this.v3Identity;
    }

    public void setV3Identity(V3Identity v3Identity) {
        this.v3Identity = v3Identity;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public Boolean isProxyServerEnabled() {
        return proxyServerEnabled;
    }

    public void setProxyServerEnabled(Boolean proxyServerEnabled) {
        this.proxyServerEnabled = proxyServerEnabled;
    }

    public ProxyServerDetails getProxyServerDetails() {
        return proxyServerDetails;
    }

    public void setProxyServerDetails(ProxyServerDetails proxyServerDetails) {
        this.proxyServerDetails = proxyServerDetails;
    }
}
