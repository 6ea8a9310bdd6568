/*
 * Declares Kubernetes namespaces: assets under |ASSETS|KUBERNETES| with a CLUSTER child, and
 * operations under |OPERATIONS|ASSETS|KUBERNETES|.
 */
package com.cyvira.accesscontrolclient.domain;

/**
 * Namespaces related to the Kubernetes workloads
 * 
 */
public interface K8sNamespaces {

    public String OPERATIONS = "OPERATIONS";

    public String ASSETS = "ASSETS";

    public String KUBERNETES = "KUBERNETES";

    public String CLUSTER = "CLUSTER";

    public Namespace K8S_ASSETS_BASE_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE, KUBERNETES);

    public Namespace CLUSTER_NAMESPACE = new Namespace(K8S_ASSETS_BASE_NAMESPACE, CLUSTER);

    /**
     * Extends the one-part RootNamespaces.OPERATIONS namespace with two string parts.
     */
    public Namespace OPERATIONS_BASE_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, ASSETS, KUBERNETES);
}
