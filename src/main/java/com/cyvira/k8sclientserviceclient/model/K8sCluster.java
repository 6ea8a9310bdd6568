package com.cyvira.k8sclientserviceclient.model;

/**
 * Plain holder with no validation, so port may be zero or negative and any string field may be
 * null.
 */
public class K8sCluster {
    private String hostName;
    private int port;
    private String credentialId;
    private String namespace;
    private String credentialName;

    /**
     * Constructor.
     * @param hostName - hostname of cluster.
     * @param port - port number to access cluster services.
     * @param credentialId - ID of saved credentials to access cluster.
     * @param namespace - namespace in cluster.
     * @param credentialName - Name of saved credentials to access cluster.
     */
    public K8sCluster(String hostName, int port, String credentialId, String namespace, String credentialName) {
        // Argument order matters: credentialId comes before namespace, and credentialName is last,
        // so swapping strings compiles silently.
        this.hostName = hostName;
        this.port = port;
        this.credentialId = credentialId;
        this.namespace = namespace;
        this.credentialName = credentialName;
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

    /**
     * Any int is accepted here; no range check limits it to valid ports.
     */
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

    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }
}
