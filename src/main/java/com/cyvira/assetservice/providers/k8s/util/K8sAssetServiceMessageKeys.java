/*
 * Defines message-key strings for the Kubernetes asset provider. The groups cover namespace
 * labels, name, description and hierarchy keys for object types, name and description pairs for
 * operations, and error, status and warning keys. Every value is a dotted key that starts with
 * assetproviderk8s., and the segment after that prefix groups the key. The class holds only
 * constants and a private constructor, so it is used through static references.
 */
package com.cyvira.assetservice.providers.k8s.util;

/**
 * Message keys for Kubernetes assets file
 */
public class K8sAssetServiceMessageKeys {

    /*
     * Namespace level labels
     */
    public static final String ASSETS_K8S_NAMESPACE_LABEL = "assetproviderk8s.base.namespace.label";
    /**
     * The three label keys step down from base to cluster to cluster.k8s-namespace.
     */
    public static final String ASSETS_K8S_CLUSTER_NAMESPACE_LABEL =
            "assetproviderk8s.cluster.namespace.label";
    public static final String ASSETS_K8S_CLUSTER_K8S_NAMESPACE_NAMESPACE_LABEL =
            "assetproviderk8s.cluster.k8s-namespace.namespace.label";
    /*
     *  Object Type metadata keys.
     */
    public static final String OBJECT_TYPE_K8S_CLUSTER_NAME_KEY =
            "assetproviderk8s.cluster.name.key";
    /**
     * Cluster and namespace object types each get a name, a description and a hierarchy key,
     * declared in the same order.
     */
    public static final String OBJECT_TYPE_K8S_CLUSTER_DESC_KEY =
            "assetproviderk8s.cluster.description.key";
    public static final String OBJECT_TYPE_K8S_CLUSTER_HIERARCHY_KEY =
            "assetproviderk8s.cluster.hierarchy.key";
    public static final String OBJECT_TYPE_K8S_NAMESPACE_NAME_KEY =
            "assetproviderk8s.namespace.name.key";
    public static final String OBJECT_TYPE_K8S_NAMESPACE_DESC_KEY =
            "assetproviderk8s.namespace.description.key";
    public static final String OBJECT_TYPE_K8S_NAMESPACE_HIERARCHY_KEY =
            "assetproviderk8s.namespace.hierarchy.key";
    /*
     * Operation metadata message keys.
     */
    public static final String OPERATION_K8S_CLEANUP_NAME =
            "assetproviderk8s.operation.cleanup.name";
    /**
     * Operation keys come in name and desc pairs, one pair each for cleanup, discover, protect,
     * recover, restore-destination and backup-host.
     */
    public static final String OPERATION_K8S_CLEANUP_DESC =
            "assetproviderk8s.operation.cleanup.desc";
    public static final String OPERATION_K8S_DISCOVER_NAME =
            "assetproviderk8s.operation.discover.name";
    public static final String OPERATION_K8S_DISCOVER_DESC =
            "assetproviderk8s.operation.discover.desc";
    public static final String OPERATION_K8S_PROTECT_NAME =
            "assetproviderk8s.operation.protect.name";
    public static final String OPERATION_K8S_PROTECT_DESC =
            "assetproviderk8s.operation.protect.desc";
    public static final String OPERATION_K8S_RECOVER_NAME =
            "assetproviderk8s.operation.recover.name";
    public static final String OPERATION_K8S_RECOVER_DESC =
            "assetproviderk8s.operation.recover.desc";
    /**
     * This constant has no _NAME suffix, unlike its siblings, though its key ends in .name and it
     * pairs with OPERATION_K8S_RESTORE_DESTINATION_DESC.
     */
    public static final String OPERATION_K8S_RESTORE_DESTINATION=
            "assetproviderk8s.operation.restore-destination.name";
    public static final String OPERATION_K8S_RESTORE_DESTINATION_DESC =
            "assetproviderk8s.operation.restore-destination.desc";

    public static final String OPERATION_K8S_BACKUP_HOST_NAME=
            "assetproviderk8s.operation.backup-host.name";
    public static final String OPERATION_K8S_BACKUP_HOST_DESC =
            "assetproviderk8s.operation.backup-host.desc";

    /**
     * The BadQueryArgument keys name their case in the last segment, such as
     * ObjectListNotSpecified or Invalid.Argument.
     */
    public static final String BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED =
            "assetproviderk8s.error.argument.BadQueryArgument.ObjectListNotSpecified";
    public static final String BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT =
            "assetproviderk8s.error.argument.BadQueryArgument.Invalid.Argument";

    /**
     * Named for a duplicate correlation id, the same kind of id that OperationResponseWrapper uses
     * to match work items.
     */
    public static final String BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID =
            "assetproviderk8s.error.argument.BadQueryArgument.DuplicateCorrelationId";

    public static final String INVALID_REQUEST = "assetproviderk8s.error.invalid.request";

    public static final String INVALID_NAMED_QUERY_KEY = "assetproviderk8s.error.invalid.named.query.key";

    /**
     * No hostname, credential, port and namespace each have their own key under error.no.
     */
    public static final String NO_PRIVILEGE = "assetproviderk8s.error.unauthorized";
    public static final String NO_HOSTNAME = "assetproviderk8s.error.no.hostname";
    public static final String NO_CREDENTIAL = "assetproviderk8s.error.no.credential";
    public static final String NO_PORT = "assetproviderk8s.error.no.port";
    public static final String NO_NAMESPACE = "assetproviderk8s.error.no.namespace";

    public static final String MISSING_REQUIRED_PARAMETER = "assetproviderk8s.error.missing.parameter";

    public static final String ENTITY_NOT_FOUND = "assetproviderk8s.error.EntityIDNotFound";

    /**
     * The save, update and delete errors for active protection differ only in the last key
     * segment.
     */
    public static final String ACTIVE_PROTECTION_ASSET_SAVE_ERROR =
            "assetproviderk8s.error.protection.save";
    public static final String ACTIVE_PROTECTION_ASSET_UPDATE_ERROR =
            "assetproviderk8s.error.protection.update";
    public static final String ACTIVE_PROTECTION_ASSET_DELETE_ERROR =
            "assetproviderk8s.error.protection.delete";

    /**
     * Both keys sit under error.protection: notfound for missing details, and exists for the
     * constant named for a refused delete.
     */
    public static final String ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET =
            "assetproviderk8s.error.protection.notfound";
    public static final String DELETE_ASSET_NOT_ALLOWED_AS_ASSET_PROTECTED =
            "assetproviderk8s.error.protection.exists";

    public static final String INVALID_SORT_CRITERIA = "assetproviderk8s.error.invalid.sort";
    public static final String INVALID_FILTER_CRITERIA = "assetproviderk8s.error.invalid.filter";

    /**
     * The no.credential.db key differs from the NO_CREDENTIAL key only by its extra db segment.
     */
    public static final String NO_CREDENTIAL_IN_DB = "assetproviderk8s.error.no.credential.db";
    public static final String UNAUTHORIZED_CREDENTIAL =
            "assetproviderk8s.error.unauthorized.credential";
    public static final String FAILED_TO_VALIDATE_CLUSTER =
            "assetproviderk8s.error.validate.cluster";
    /**
     * Status keys form their own status branch, grouped first by cluster and then by asset, with
     * outcomes such as created, updated, deleted and notfound.
     */
    public static final String STATUS_CLUSTER_CREATED = "assetproviderk8s.status.cluster.created";
    public static final String STATUS_CLUSTER_UPDATED = "assetproviderk8s.status.cluster.updated";
    public static final String STATUS_CLUSTER_DELETED = "assetproviderk8s.status.cluster.deleted";
    public static final String STATUS_CLUSTER_NOT_FOUND =
            "assetproviderk8s.status.cluster.notfound";

    public static final String STATUS_ASSET_CREATED = "assetproviderk8s.status.asset.created";
    public static final String STATUS_ASSET_UPDATED = "assetproviderk8s.status.asset.updated";
    public static final String STATUS_ASSET_DELETED = "assetproviderk8s.status.asset.deleted";
    public static final String STATUS_ASSET_NOT_DELETED =
            "assetproviderk8s.status.asset.notDeleted";
    public static final String STATUS_ASSET_NOT_FOUND = "assetproviderk8s.status.asset.notfound";
    public static final String STATUS_CLUSTER_VALIDATED =
            "assetproviderk8s.status.cluster.validated";
    /**
     * There are three cleanup status keys, one each for the searching, progress and done stages.
     */
    public static final String STATUS_ASSET_CLEANUP_SEARCHING =
            "assetproviderk8s.status.asset.cleanupSearching";
    public static final String STATUS_ASSET_CLEANUP_PROGRESS =
            "assetproviderk8s.status.asset.cleanupProgress";
    public static final String STATUS_ASSET_CLEANUP_DONE =
            "assetproviderk8s.status.asset.cleanupDone";

    /**
     * Warning keys sit under their own warning branch and describe skipped updates and creates.
     */
    public static final String SKIP_UPDATE_ASSETS_FOR_IMPORT =
            "assetproviderk8s.warning.skip.update.asset.import";
    public static final String SKIP_CREATE_ASSETS_FOR_DELETED =
            "assetproviderk8s.warning.skip.create.asset.deleted";

    /**
     * Create and update asset errors differ only in the last segment.
     */
    public static final String ASSET_CREATE_ERROR = "assetproviderk8s.error.asset.create";
    public static final String ASSET_UPDATE_ERROR = "assetproviderk8s.error.asset.update";

    /**
     * Private and empty, so other classes can neither create nor extend this class; unlike the
     * Constants constructor, it does not throw.
     */
    private K8sAssetServiceMessageKeys() {
    }
}
