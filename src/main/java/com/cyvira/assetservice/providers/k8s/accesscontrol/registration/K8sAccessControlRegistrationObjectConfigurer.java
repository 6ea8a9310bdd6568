/*
 * Builds the registration data that tells access control which namespace an object occupies and
 * which object type it has. A cluster maps to a namespace derived from its FQDN. Its fixed child
 * segment "NAMESPACE" holds the cluster's Kubernetes namespaces. A resource maps either to that
 * child of its cluster, or to its own namespace keyed by cluster FQDN and provider-generated id.
 * The functions are passed as the registrationMethod of the registration service's register and
 * unregister calls.
 */
package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.assetservice.providers.k8s.model.K8sCluster;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.util.Constants;

import java.util.function.Function;

public class K8sAccessControlRegistrationObjectConfigurer {

    /**
     * Registers the cluster itself under the cluster namespace object type.
     */
    public final static Function<K8sCluster, ObjectRegistrationDataDto> K8S_CLUSTER_MGR_REG_DATA = k8sCluster -> {
        final Namespace namespace = Constants.getNamespaceForK8sCluster(k8sCluster.getFqdn());

        return new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.OBJECT_TYPE_CLUSTER_NAMESPACE)
                .build();
    };

    /**
     * Uses the same base namespace as the cluster entry with "NAMESPACE" appended. Registering it
     * before the cluster namespace exists is what ParentNamespaceNotRegisteredException flows work
     * around.
     */
    public final static Function<K8sCluster, ObjectRegistrationDataDto> K8S_CLUSTER_PARENT_NAMESPACE_REG_DATA = (k8sCluster) -> {
        final Namespace parentNamespace = Constants.getNamespaceForK8sCluster(k8sCluster.getFqdn());
        final Namespace namespace = new Namespace(parentNamespace, "NAMESPACE");

        return new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.OBJECT_TYPE_CLUSTER_K8S_NAMESPACE_NAMESPACE)
                .build();
    };

    /**
     * Yields the same namespace and object type as K8S_CLUSTER_PARENT_NAMESPACE_REG_DATA, but
     * starts from a resource and reads the cluster FQDN from its metadata. Resource flows can
     * therefore register the parent without a K8sCluster.
     */
    public final static Function<K8sResource, ObjectRegistrationDataDto> K8S_CLUSTER_PARENT_NAMESPACE_REG_DATA_2 = (k8sResource) -> {
        final String clusterId = k8sResource.getObjectMetadata().getClusterFqdn();

        final Namespace parentNamespace = Constants.getNamespaceForK8sCluster(clusterId);
        final Namespace namespace = new Namespace(parentNamespace, "NAMESPACE");

        return new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.OBJECT_TYPE_CLUSTER_K8S_NAMESPACE_NAMESPACE)
                .build();
    };

    public final static Function<K8sResource, ObjectRegistrationDataDto> K8S_CLUSTER_NAMESPACE_REG_DATA = (k8sResource) -> {
        final String clusterId = k8sResource.getObjectMetadata().getClusterFqdn();
        // The asset's provider-generated id identifies the Kubernetes namespace within its
        // cluster.
        final String namespaceId = k8sResource.getAsset().getProviderGeneratedId();

        final Namespace namespace = Constants.getRBACNamespaceForK8sNamespace(clusterId, namespaceId);

        // Carries the same object type as the parent entry above, not the cluster type.
        return new ObjectRegistrationDataDto.Builder(namespace)
                .objectType(Constants.OBJECT_TYPE_CLUSTER_K8S_NAMESPACE_NAMESPACE)
                .build();
    };
}
