/*
 * Describes a Kubernetes cluster connection as a JSON:API resource of type k8sCluster keyed by
 * host name, with port, credential references, a validate flag and a namespace string. Its
 * access-control Namespace is not that string: it is derived from the host name through Constants.
 * That derived value serves Authorizable checks, and setMetaAccessControlId copies it into the
 * resource meta.
 */
package com.cyvira.assetservice.providers.k8s.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("k8sCluster")
public class K8sClusterDto extends CyviRaResource implements Authorizable {

    @Id
    @JsonProperty("hostName")
    private String hostName;

    @JsonProperty("port")
    private int port;

    @JsonProperty("credentialId")
    private String credentialId;

    @JsonProperty("credentialName")
    private String credentialName;

    /**
     * Stays true when input omits the flag, whereas port falls back to 0 as an int.
     */
    @JsonProperty("validate")
    private boolean validate = true;

    @JsonProperty("namespace")
    private String namespace;

    @JsonIgnore
    public Namespace getNamespace() {
        return Constants.getNamespaceForK8sCluster(this.hostName);
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    /**
     * Both namespace accessors carry the JSON name namespace, because getNamespace returns the
     * derived access-control Namespace and is ignored by Jackson.
     */
    @JsonProperty("namespace")
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @JsonProperty("namespace")
    public String getResourceNamespace() {
        return this.namespace;
    }

    @JsonIgnore
    public boolean isValidate() {
        return this.validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getCredentialName() {
        return credentialName;
    }

    @JsonIgnore
    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    /**
     * Sets the meta access control id from the namespace derived from the host name.
     */
    public void setMetaAccessControlId() {
        // If the host name yields no namespace, the existing meta access control id is left
        // unchanged rather than cleared.
        Namespace serverNamespace = Constants.getNamespaceForK8sCluster(hostName);

        if (serverNamespace != null) {
            setMetaAccessControlId(serverNamespace.toString());
        }
    }
}
