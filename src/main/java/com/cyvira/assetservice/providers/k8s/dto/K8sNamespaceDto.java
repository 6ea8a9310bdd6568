package com.cyvira.assetservice.providers.k8s.dto;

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
@Type("kubernetesAssetNamespace")
public class K8sNamespaceDto extends CyviRaResource {

    /**
     * JSON:API needs a resource id; every instance carries "1" unless setId changes it.
     */
    @Id
    private String id = "1";
    /**
     * Written as the namespace's toString() text, not as a JSON object.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Namespace namespace;

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    /**
     * The namespace is kept as given; null is not rejected here.
     */
    public K8sNamespaceDto(Namespace namespace) {
        this.namespace = namespace;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
