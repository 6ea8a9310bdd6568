package com.cyvira.k8sclientserviceclient.model;

import javax.validation.constraints.NotBlank;

/**
 * The cluster a request is for: its API server host and port, and the stored credential (and its
 * namespace) used to reach it.
 */
public class ClusterDetails {
    /**
     * Checked only when a validator runs. The other fields carry no constraint.
     */
    @NotBlank
    private String hostName;
    /**
     * This is a primitive, so an unset port reads as 0 rather than null. No range is checked here.
     */
    private int port;
    private String credentialId;
    private String namespace;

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

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
