/*
 * Holds the shared constants for the Kubernetes client code: resource kinds, URL segments, JSON
 * keys read from resource status, polling timings and access-control namespaces. The class has no
 * state beyond these static finals. K8sApiClient reads STATUS_KEY_STATUS to pick the status node
 * out of a response body, and K8sAccessControlHelper builds each cluster access check on
 * K8S_CLUSTER_BASE_NAMESPACE.
 */
package com.cyvira.k8sclientservice.util;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * This class contains constants used in the K8s plugin.
 */
public class K8sConstants {
    /**
     * Kubernetes CyviRa API group name.
     */
    public static final String KUBERNETES_CYVIRA_API_GROUP =
            "cyvira.veritas.com";
    /**
     * Kubernetes CyviRa API version.
     */
    public static final String KUBERNETES_CYVIRA_API_VERSION = "v1";
    /**
     * Kubernetes CyviRa default namespace.
     */
    public static final String KUBERNETES_DEFAULT_NAMESPACE = "default";
    /**
     * Kubernetes CyviRa backup resource name.
     */
    public static final String KUBERNETES_RESOURCE_KIND_BACKUP = "Backup";
    /**
     * Kubernetes backuprequest delete resource name.
     */
    public static final String KUBERNETES_RESOURCE_KIND_BACKUP_DELETE = "DeleteBackupRequest";
    /**
     * Kubernetes CyviRa restore resource name.
     */
    public static final String KUBERNETES_RESOURCE_KIND_RESTORE = "Restore";
    /**
     * Kubernetes CyviRa discovery resource name.
     */
    public static final String KUBERNETES_RESOURCE_KIND_DISCOVERY = "Discovery";
    /**
     * Kubernetes CyviRa healthcheck resource name.
     */
    public static final String KUBERNETES_RESOURCE_KIND_HEALTH_CHECK = "HealthCheck";
    /**
     * Kubernetes CyviRa clusterinfo resource name.
     */
    public static final String KUBERNETES_RESOURCE_KIND_CLUSTER_INFO = "ClusterInfo";
    /**
     * Paths for the specific resources
     */
    public static final String BASE_K8S_API_PATH = "/apis/";
    /**
     * These segments are joined after BASE_K8S_API_PATH, the API group and version to form
     * resource URLs, for example /apis/cyvira.veritas.com/v1/namespaces/default/backups.
     */
    public static final String NAMESPACES_PATH = "/namespaces";
    /**
     * Each segment starts with a slash and has no trailing one, so segments are concatenated
     * directly. A request to a wrong segment comes back with a non-success status, which
     * K8sApiClient turns into a K8sClientServiceInternalException carrying that status code.
     */
    public static final String BACKUPS = "/backups";
    public static final String DELETE_BACKUP = "/deletebackuprequests";
    public static final String RESTORES = "/restores";
    public static final String DISCOVER = "/discoveries";
    public static final String HEALTH_CHECKS = "/healthchecks";
    public static final String CLUSTER_INFO = "/clusterinfoes";

    /**
     * Path for credential contents from credential store.
     */
    public static final String CREDENTIAL_CONTENTS_BASE_URL = "/cyvira/config/credential-contents/";
    /**
     * Kubernetes status keys of resources.
     */
    public static final String STATUS_KEY_STATUS = "status";
    /**
     * K8sApiClient.getCyviRaResourceStatus returns the node under STATUS_KEY_STATUS through a
     * Jackson path call, so a response without a status field yields a missing node rather than
     * null, and looking up any of these keys on it also gives a missing node instead of throwing.
     */
    public static final String STATUS_KEY_ATTRIBUTES = "attributes";
    public static final String STATUS_KEY_ERROR_DETAILS = "errorDetails";
    public static final String STATUS_KEY_ERROR_DETAILS_ERROR_CODE = "errorCode";
    public static final String STATUS_KEY_ERROR_DETAILS_ERRORS = "errors";
    /**
     * Kubernetes clusterInfo status keys.
     */
    public static final String CLUSTER_INFO_STATUS_KEY_ALLOCATABLE = "allocatable";
    public static final String CLUSTER_INFO_STATUS_KEY_ANNOTATIONS = "annotations";
    public static final String CLUSTER_INFO_STATUS_KEY_CAPACITY = "capacity";
    public static final String CLUSTER_INFO_STATUS_KEY_LABELS = "labels";
    public static final String CLUSTER_INFO_STATUS_KEY_NODE_INFO = "nodeInfo";
    public static final String CLUSTER_INFO_STATUS_KEY_NODE_ITEMS = "nodeItems";
    /**
     * Kubernetes backup status keys.
     */
    public static final String BACKUP_STATUS_KEY_RESOURCE_LIST = "resourceList";
    public static final String BACKUP_STATUS_KEY_SNAPSHOT_LIST = "pvSnapshotList";
    public static final String BACKUP_STATUS_KEY_START_TIMESTAMP = "startTimestamp";
    public static final String BACKUP_STATUS_KEY_COMPLETION_TIMESTAMP = "completionTimestamp";
    public static final String BACKUP_STATUS_KEY_EXPIRATION_TIMESTAMP = "backupExpiration";
    public static final String BACKUP_STATUS_KEY_WARNING_COUNT = "warningCount";
    public static final String BACKUP_STATUS_KEY_ERROR_COUNT = "errorCount";
    public static final String BACKUP_STATUS_KEY_TOTAL_ITEMS = "totalItems";
    public static final String BACKUP_STATUS_KEY_ITEMS_BACKED_UP = "itemsBackedUp";
    public static final String BACKUP_STATUS_KEY_SNAPSHOTS_ATTEMPTED = "pvSnapshotsAttempted";
    public static final String BACKUP_STATUS_KEY_SNAPSHOTS_COMPLETED = "pvSnapshotsCompleted";
    public static final String BACKUP_STATUS_KEY_BACKUP_LIB_VER = "backupLibVersion";
    public static final String BACKUP_STATUS_KEY_LOG = "backupLog";
    public static final String BACKUP_STATUS_KEY_VALIDATION_ERRORS = "validationErrors";
    public static final String BACKUP_STATUS_KEY_ADDITIONAL_ERROR_MESSAGES = "additionalErrorMessages";
    /**
     * Kubernetes restore status keys.
     */
    public static final String RESTORE_STATUS_KEY_ERRORS = "errors";
    /**
     * RESTORE_STATUS_KEY_ERRORS holds the same text, errors, as STATUS_KEY_ERROR_DETAILS_ERRORS,
     * so which one applies depends only on the JSON node it is read from.
     */
    public static final String RESTORE_STATUS_KEY_WARNINGS = "warnings";
    public static final String RESTORE_STATUS_KEY_LOG = "restoreLog";
    public static final String RESTORE_STATUS_KEY_FAILURE_INFO = "failureInfo";
    public static final String RESTORE_STATUS_KEY_FAILURE_REASON = "failureReason";
    
    /**
     * Kubernetes operation status.
     */
    public static final String OPERATION_STATUS_FAILED = "Failed";
    /**
     * Comparisons against these values are case-sensitive, so Failed and failed do not match.
     */
    public static final String OPERATION_STATUS_SUCCESS = "Success";
    /**
     * Method execution related constants.
     */
    public static final int SLEEP_INTERVAL_MILLIS = 3000;
    public static final int INTERVAL_MILLIS = 1000;
    public static final int MAX_STATUS_FETCH_ATTEMPT_COUNT = 20;
    /**
     * TIMEOUT has 20 entries, the same as MAX_STATUS_FETCH_ATTEMPT_COUNT, so an attempt index from
     * 0 to 19 stays within the array. The values rise from 3 to 480 and add up to 2239 in the
     * array's units. Raising the attempt count without lengthening this array would let such an
     * index run past the end.
     */
    public static final int[] TIMEOUT = new int[]{3, 6, 10, 15, 15, 15, 15, 30, 30, 30, 30, 60, 60,
            60, 60, 120, 240, 480, 480, 480};

    /**
     * Constants related to AccessControl
     */
    public static final String BACKUP_HOST = "BACKUP_HOST";
    /**
     * These names are the segments the two Namespace constants below are built from; their order
     * in those constructors, not here, sets each namespace path.
     */
    public static final String ASSETS = "ASSETS";
    public static final String KUBERNETES = "KUBERNETES";
    public static final String OPERATIONS = "OPERATIONS";
    public static final String CLUSTER =  "CLUSTER";
    public static final String OPERATION_DISCOVER = "DISCOVER";

    /**
     * K8sAccessControlHelper uses this both to obtain the access control client and as the target
     * namespace, paired with a one-element array holding the cluster display name, so each check
     * names a single cluster under ASSETS, KUBERNETES, CLUSTER.
     */
    public static final Namespace K8S_CLUSTER_BASE_NAMESPACE =
            new Namespace(ASSETS, KUBERNETES, CLUSTER);
    /**
     * Its segments read OPERATIONS, ASSETS, KUBERNETES, CLUSTER, DISCOVER, which puts the cluster
     * base path between an operations prefix and a discover suffix. It fits the operationNamespace
     * parameter of checkK8sClusterAccess, whose log line reports a discovery access check.
     */
    public static final Namespace K8S_OPERATION_DISCOVER_NAMESPACE =
            new Namespace(OPERATIONS, ASSETS, KUBERNETES, CLUSTER, OPERATION_DISCOVER);
}
