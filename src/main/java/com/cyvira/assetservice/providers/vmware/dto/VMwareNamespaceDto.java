package com.cyvira.assetservice.providers.vmware.dto;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * JSON:API answer of the get-asset-namespace query: the RBAC namespace of one asset, or the
 * workload's base namespace when the asset is not known.
 */
@Type("vmwareAssetNamespace")
public class VMwareNamespaceDto extends CyviRaResource {

    /**
     * Defaults to "1", so every answer has a JSON:API id without the caller setting one.
     */
    @Id
    private String id = "1";
    /**
     * Written as the namespace's toString() text, a JSON string, not as a nested object.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Namespace namespace;

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public VMwareNamespaceDto(Namespace namespace) {
        this.namespace = namespace;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
