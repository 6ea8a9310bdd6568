/*
 * Holds the fixed strings, access-control namespaces and field-path maps used by the Kubernetes
 * asset provider, all as static members of a class that cannot be instantiated. Namespaces are
 * built in layers: each later constant passes an earlier one plus one more segment to the
 * Namespace constructor. Two static helpers add a cluster id and a namespace id to
 * CLUSTER_NAMESPACE at run time. A static block fills three lookup maps once, when the class
 * loads, and their getters return those same map instances.
 */
package com.cyvira.assetservice.providers.k8s.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetserviceclient.common.Operations;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Constants used by the Kubernetes asset provider.
 *
 */
public final class Constants {

    /*
     * Common strings
     */
    public static final String NAMED_QUERY_ADD_OR_UPDATE_CLUSTER = "add-or-update-cluster";
    public static final String NAMED_QUERY_DELETE_CLUSTER = "delete-cluster";
    public static final String NAMED_QUERY_LIST_CLUSTERS = "list-clusters";
    public static final String NAMED_QUERY_VALIDATE_CREDENTIAL = "validate-credential";

    /**
     * ASSETS and CLUSTER are private and serve only as segments of the namespace constants below.
     */
    private static final String ASSETS = "ASSETS";
    private static final String CLUSTER = "CLUSTER";
    public static final String DISPLAY_NAME = "displayName";
    public static final String WORKLOAD_ACCESS = "WORKLOAD_ACCESS";
    public static final String WORKLOAD_FAMILY = "Virtualization";
    public static final String KUBERNETES = "KUBERNETES";
    public static final String K8S_NAMESPACE = "NAMESPACE";
    public static final String OPERATION_DISCOVER = "DISCOVER";
    public static final String OPERATION_BACKUP_HOST = "BACKUP_HOST";
    public static final String K8S_ASSET_TYPE = "KUBERNETES_Resource";

    private Constants() {
        // Throwing, instead of leaving the body empty, also stops instantiation through
        // reflection, which can get past the private modifier.
        throw new IllegalArgumentException("MustNot instantiate!");
    }

    /*
     * Namespace for rbac.
     */
    public static final Namespace BASE_NAMESPACE = new Namespace(ASSETS, KUBERNETES);
    /**
     * Uses the same ASSETS and KUBERNETES segments as BASE_NAMESPACE, but is led by
     * RootNamespaces.OBJECT_TYPES.
     */
    public static final Namespace BASE_OBJECT_TYPE_NAMESPACE = new Namespace(RootNamespaces.OBJECT_TYPES, ASSETS, KUBERNETES);
    /**
     * Static finals initialise from top to bottom, so a parent namespace must be declared above
     * any constant built from it.
     */
    public static final Namespace CLUSTER_NAMESPACE = new Namespace(BASE_NAMESPACE,CLUSTER);
    public static final Namespace CLUSTER_K8S_NAMESPACE_NAMESPACE = new Namespace(CLUSTER_NAMESPACE,K8S_NAMESPACE);
    public static final Namespace OBJECT_TYPE_CLUSTER_NAMESPACE = new Namespace(BASE_OBJECT_TYPE_NAMESPACE, CLUSTER);
    /**
     * Built on BASE_OBJECT_TYPE_NAMESPACE directly, so unlike CLUSTER_K8S_NAMESPACE_NAMESPACE its
     * segments do not include CLUSTER.
     */
    public static final Namespace OBJECT_TYPE_CLUSTER_K8S_NAMESPACE_NAMESPACE = new Namespace(BASE_OBJECT_TYPE_NAMESPACE, K8S_NAMESPACE);

    /**
     * Operation namespaces start with a literal OPERATIONS segment. Cleanup, protect, recover and
     * restore-destination take their last segment from Operations values via getString(). Discover
     * and backup-host use the local constants, and discover alone sits under the CLUSTER branch.
     */
    public static final Namespace K8S_OPERATION_BASE_NAMESPACE = new Namespace("OPERATIONS",ASSETS, KUBERNETES);
    public static final Namespace K8S_OPERATION_CLUSTER_NAMESPACE = new Namespace(K8S_OPERATION_BASE_NAMESPACE, CLUSTER);
    public static final Namespace K8S_OPERATION_CLEANUP_ASSETS = new Namespace(K8S_OPERATION_BASE_NAMESPACE,
            Operations.OPERATION_CLEANUP_ASSETS.getString());
    public static final Namespace K8S_OPERATION_PROTECT = new Namespace(K8S_OPERATION_BASE_NAMESPACE,
            Operations.OPERATION_PROTECT.getString());
    public static final Namespace K8S_OPERATION_RECOVER = new Namespace(K8S_OPERATION_BASE_NAMESPACE,
            Operations.OPERATION_RECOVER.getString());
    public static final Namespace K8S_OPERATION_RESTORE_DESTINATION = new Namespace(K8S_OPERATION_BASE_NAMESPACE,
            Operations.OPERATION_RESTORE_DESTINATION.getString());
    public static final Namespace K8S_OPERATION_DISCOVER = new Namespace(K8S_OPERATION_CLUSTER_NAMESPACE, OPERATION_DISCOVER);

    /**
     * Shares the OPERATIONS and ASSETS segments but ends with WORKLOAD_ACCESS instead of
     * KUBERNETES, so it is not built on K8S_OPERATION_BASE_NAMESPACE.
     */
    public static final Namespace K8S_OPERATION_WORKLOAD = new Namespace("OPERATIONS",ASSETS, WORKLOAD_ACCESS);

    public static final Namespace K8S_OPERATION_BACKUP_HOST = new Namespace(K8S_OPERATION_BASE_NAMESPACE, OPERATION_BACKUP_HOST);

    public static final String K8S_ASSET_RESOURCE_TYPE = "k8sAsset";
    public static final String K8S_CLUSTER_RESOURCE_TYPE = "k8sCluster";
    public static final String K8S_ASSET_COUNT_RESOURCE_TYPE = "k8sAssetCount";
    public static final String K8S_ASSET_CLEANUP_RESOURCE_TYPE = "k8sAssetCleanup";

    /*
     * Named query parameters.
     */
    public static final String NAMED_QUERY_PARAM_ASSET_ID =  "id";
    public static final String NAMED_QUERY_PARAM_OBJECT_LIST =  "objectList";
    public static final String NAMED_QUERY_PARAM_CLUSTER_INFO =  "clusterInfo";
    public static final String NAMED_QUERY_PARAM_CLUSTER_NAME =  "clusterName";

    /*
     * Kubernetes namespace Asset resource type
     */
    public static final String KUBERNETES_RESOURCE_TYPE_ASSET_NAMESPACE = "kubernetesAssetNamespace";

    public static final String NAMED_QUERY_GET_ASSET_NAMESPACE = "kubernetes-get-asset-namespace";

    /*
     * Constants used for object type operation message.
     */
    public static final String CREATE = "CREATE";
    public static final String UPDATE = "UPDATE";
    public static final String DELETE = "DELETE";

    public static final String K8S_ASSET_PROTECTION_CONTEXT = "K8sAssetProtectionContext";
    public static final String KIND_NAMESPACE = "Namespace";
    public static final String KIND_PERSISTENT_VOLUME = "PersistentVolume";

    public static final String ASSET = "asset";

    /*
     * Operation Constants
     */
    public static final String OPERATION_RESPONSE = "operationResponse";
    public static final String DELIM_COMMA = ", ";
    public static final String K8S_OPERATION_RESPONSE = "Kubernetes";
    public static final String UNDERSCORE = "_";

    /*
     * Policy tag identifying classic policies
     */
    public static final String CLASSIC_POLICY_TAG = "ClassicPolicy";

    /**
     * Maps an attribute path to a string holding a dotted path, a space and a short name; for
     * example, labels maps to the path e.objectMetadata.labels with the short name labels. As a
     * plain HashMap, it has no fixed iteration order.
     */
    private static final Map<String, String> ASSET_RELATIONSHIPS = new HashMap<>();

    /**
     * Every value in this map is also a key of ASSET_RELATIONSHIPS. For example,
     * activeProtection.protectionDetailsList gives
     * commonAssetAttributes.activeProtection.protectionDetailsList, whose entry there is
     * subscriptions.subscription subscription.
     */
    private static final Map<String, String> ASSET_RELATIONSHIP_FIELDS;

    /**
     * Maps commonAssetAttributes paths to paths rooted at asset or subscriptions; as a
     * LinkedHashMap, it iterates in the order the entries are put below.
     */
    private static final Map<String, String> FILTERABLE_ASSET_COMMON_ATTRIBUTES;

    static {
        ASSET_RELATIONSHIPS.put("annotations", "e.objectMetadata.annotations annotations");
        ASSET_RELATIONSHIPS.put("labels", "e.objectMetadata.labels labels");
        ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList",
                "subscriptions.subscription subscription");

        // These two maps are final and left unassigned at their declarations, so this block must
        // assign each of them exactly once.
        ASSET_RELATIONSHIP_FIELDS = new HashMap<>();
        ASSET_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList",
                "commonAssetAttributes.activeProtection.protectionDetailsList");
        ASSET_RELATIONSHIP_FIELDS.put("annotations", "annotations");
        ASSET_RELATIONSHIP_FIELDS.put("labels", "labels");

        FILTERABLE_ASSET_COMMON_ATTRIBUTES = new LinkedHashMap<>();
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName", "asset.displayName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "asset.providerGeneratedId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "asset.workloadType");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily", "asset.workloadFamily");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "asset.accessControlId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime", "asset.firstDiscoveredTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "asset.lastDiscoveredTime");
        // Not every name carries over: detectionMethod is stored as asset.createdBy, and sloId
        // below becomes subscriptions.subscription.protectionPlanId.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "asset.createdBy");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName",
                "subscriptions.subscription.protectionPlanName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName",
                "subscriptions.subscription.policyName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId",
                "subscriptions.subscription.protectionPlanId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId",
                "subscriptions.subscription.subscriptionId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put(
                "commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized",
                "subscriptions.subscription.isProtectionPlanCustomized");
        // lastSuccessfulBackupTime and jobId map to paths directly under subscriptions, not under
        // subscriptions.subscription like the entries above them.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put(
                "commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime",
                "subscriptions.lastSuccessfulBackupTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId",
                "subscriptions.jobId");
        // This bare protectionDetailsList key is a prefix of each protectionDetailsList key above
        // it and is put last, so ordered iteration reaches the longer keys first.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList",
                "asset.allActiveProtectionDetails");
    }

    public static Map<String, String> getAssetRelationships() {
        // Returns the shared map itself rather than a copy, so a change made through it is seen by
        // every caller.
        return ASSET_RELATIONSHIPS;
    }

    public static String getAssetRelationshipField(String relationshipName) {
        // Plain HashMap lookup, so an unknown name, or null, gives null.
        return ASSET_RELATIONSHIP_FIELDS.get(relationshipName);
    }

    public static Map<String, String> getFilterableCommonAttributes() {
        // Returns the same LinkedHashMap instance on each call.
        return FILTERABLE_ASSET_COMMON_ATTRIBUTES;
    }

    public static Namespace getNamespaceForK8sCluster(String clusterId) {
        // isBlank treats null, empty and whitespace-only ids alike and returns the cluster-level
        // namespace with no id segment; an id of c1 gives a new Namespace of CLUSTER_NAMESPACE
        // plus c1.
        if (StringUtils.isBlank(clusterId)) {
            return CLUSTER_NAMESPACE;
        }
        return new Namespace(CLUSTER_NAMESPACE, clusterId);
    }

    public static Namespace getRBACNamespaceForK8sNamespace(String clusterId, String namespaceId) {
        // Throws NullPointerException for null and IllegalArgumentException for an empty or
        // whitespace-only id, so calls from here never take the blank branch of
        // getNamespaceForK8sCluster.
        Validate.notBlank(clusterId);
        Namespace namespace = new Namespace(getNamespaceForK8sCluster(clusterId), K8S_NAMESPACE);
        // Example: the pair (c1, null) returns the c1 cluster namespace plus NAMESPACE, while (c1,
        // ns1) also adds ns1 as a final segment.
        if (StringUtils.isBlank(namespaceId)) {
            return namespace;
        }
        return new Namespace(namespace, namespaceId);
    }

    /**
     * Groups the table name strings in their own nested holder.
     */
    public static final class TableNames {
        public static final String K8S_ASSET = "AST_K8S_Asset";
        public static final String K8S_ASSET_SUBSCRIPTION = "AST_K8S_Asset_Subscription";
        public static final String K8S_SUBSCRIPTION = "AST_K8S_Subscription";
    }
}
