/*
 * Holds the shared constants for Kubernetes discovery. The workload type and its lowercase form
 * both come from the KUBERNETES workload type's display name, and the two access-control
 * namespaces are assembled from the plain string segments declared alongside them.
 */
package com.cyvira.discovery.k8s;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbenums.domain.enums.WorkloadType;

/**
 * Constant class to define the constants needed for K8s discovery
 */
public class K8sDiscoveryConstants {
    /**
     * The private constructor keeps the class from being instantiated, since it only exposes
     * static constants.
     */
    private K8sDiscoveryConstants() {

    }
    public static final String K8S_WORKLOAD_TYPE = WorkloadType.KUBERNETES.getDisplayName();
    public static final String K8S_DISCOVERY_RESOURCE = "kubernetesDiscovery";
    public static final String KUBERNETES = WorkloadType.KUBERNETES.getDisplayName().toLowerCase();
    public static final String MOCK_K8S_PARAMETER = "/;componenttest";
    public static final String HOST_ID_UNKNOWN = "unknown-id";
    public static final String BACKUP_HOST = "BACKUP_HOST";
    public static final String ASSETS = "ASSETS";
    public static final String KUBERNETES_NAMESPACE = "KUBERNETES";
    public static final String OPERATIONS = "OPERATIONS";
    public static final String CLUSTER = "CLUSTER";
    public static final String OPERATION_DISCOVER = "DISCOVER";
    /**
     * Segments are ordered ASSETS, KUBERNETES, CLUSTER; the discover-operation namespace below
     * wraps that same path with OPERATIONS in front and DISCOVER at the end.
     */
    public static final Namespace K8S_CLUSTER_BASE_NAMESPACE = new Namespace(new String[]{ASSETS, KUBERNETES_NAMESPACE, CLUSTER});
    public static final Namespace K8S_OPERATION_DISCOVER_NAMESPACE = new Namespace(new String[]{OPERATIONS, ASSETS, KUBERNETES_NAMESPACE, CLUSTER, OPERATION_DISCOVER});
}
