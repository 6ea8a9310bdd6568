/*
 * Stores a registered Kubernetes cluster: its fqdn, port, credential references, a namespace
 * string and free-form cluster info. The fqdn is unique across rows and also drives access
 * control, because getNamespace turns it into a Namespace through Constants. Two namespace notions
 * coexist here. getResourceNamespace returns the stored string, while getNamespace returns the
 * access-control value derived from the fqdn.
 */
package com.cyvira.assetservice.providers.k8s.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "AST_K8S_Cluster", schema = "NBWEBSVC", catalog = "NBDB", uniqueConstraints = @UniqueConstraint(name = "Unique_FQDN", columnNames = "Fqdn"))
public class K8sCluster implements Authorizable {
    /**
     * This field is public as well as having accessors; the database assigns its value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public int clusterId;

    /**
     * The Unique_FQDN constraint keeps this unique across rows, and getNamespace takes its input
     * from it.
     */
    private String fqdn;

    @EnableNBFilter
    private int port;

    @EnableNBFilter
    private String credentialId;

    @EnableNBFilter
    private String credentialName;

    @EnableNBFilter
    private String namespace;

    /**
     * This field is never stored. Its filter annotation names the fqdn column rather than a column
     * of its own.
     */
    @Transient
    @EnableNBFilter(column = "fqdn")
    private String id;

    private String clusterInfo;

    public K8sCluster() {
    }

    public K8sCluster(String name) {
        fqdn = name;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int id) {
        this.clusterId = id;
    }

    public String getFqdn() {
        return fqdn;
    }

    public void setFqdn(String fqdn) {
        this.fqdn = fqdn;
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
     * Returns the stored namespace string. It has a separate name from getNamespace, which returns
     * the access-control Namespace.
     */
    public String getResourceNamespace() {
        return namespace;
    }

    /**
     * Changes only the stored string; getNamespace still follows the fqdn.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public String getClusterInfo() {
        return clusterInfo;
    }

    public void setClusterInfo(String clusterInfo) {
        this.clusterInfo = clusterInfo;
    }

    @Override
    public String toString() {
        return "K8sCluster{" +
                "clusterId=" + clusterId +
                ", fqdn='" + fqdn + '\'' +
                ", port=" + port +
                ", credentialId='" + credentialId + '\'' +
                ", credentialName='" + credentialName + '\'' +
                ", namespace='" + namespace + '\'' +
                ", clusterInfo='" + clusterInfo + '\'' +
                '}';
    }

    // -----------------------------------------------------------------
    // Authorizable implementation
    // -----------------------------------------------------------------
    /**
     * Returns the namespace for this cluster, derived from its fqdn.
     *
     * @return Namespace implementation
     */
    public Namespace getNamespace() {
        // Nothing is cached, so after setFqdn the next call returns the namespace for the new
        // fqdn.
        return Constants.getNamespaceForK8sCluster(getFqdn());
    }
}
