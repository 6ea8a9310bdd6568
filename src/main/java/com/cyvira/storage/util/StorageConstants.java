/*
 * Defines the storage namespace tree used for registration and access checks. The string segments
 * come first, then Namespace objects built from them; each child namespace is built from its
 * parent Namespace plus one segment. Static fields initialize in textual order, so a parent such
 * as STORAGE_SERVER_NAMESPACE must stay declared above its children.
 */
package com.cyvira.storage.util;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class StorageConstants {
    public static final String STORAGE_NAMESPACE_STR = "STORAGE";
    public static final String STS_NAMESPACE_STR = "STORAGE-SERVERS";
    public static final String STU_NAMESPACE_STR = "STORAGE-UNITS";
    public static final String DP_NAMESPACE_STR = "DISK-POOLS";

    public static final String DV_NAMESPACE_STR = "DISK-VOLUMES";

    public static final String CB_NAMESPACE_STR = "CLOUD-BUCKETS";
    /**
     * The same segment is reused under storage servers, storage units and disk volumes, so those
     * three namespaces differ only by their parent.
     */
    public static final String RT_NAMESPACE_STR = "REPLICATION-TARGETS";
    public static final String CLOUD_NAMESPACE_STR = "CLOUD";
    public static final String PROVIDERS_NAMESPACE_STR = "PROVIDERS";
    public static final String TARGET_STORAGE_SERVER_STR = "TARGET-STORAGE-SERVERS";
    public static final String SWIFT_STORAGE_REGIONS_STR = "SWIFT-REGIONS";
    public static final String KMS_STORAGE_STR = "KMS";
    public static final String LICENSING_STR = "LICENSING";
    public static final String FEDS_STR = "FEDS";

    private StorageConstants() {}

    /**
     * Root namespace; StorageAccessControlHelper gets its access-control client for this
     * namespace.
     */
    public static final Namespace BASE_NAMESPACE =
            new Namespace(StorageConstants.STORAGE_NAMESPACE_STR);

    public static final Namespace STORAGE_SERVER_NAMESPACE =
            new Namespace(StorageConstants.STORAGE_NAMESPACE_STR, StorageConstants.STS_NAMESPACE_STR);
    public static final Namespace STORAGE_UNIT_NAMESPACE=
            new Namespace(StorageConstants.STORAGE_NAMESPACE_STR, StorageConstants.STU_NAMESPACE_STR);

    public static final Namespace DISK_POOL_NAMESPACE=
            new Namespace(StorageConstants.STORAGE_NAMESPACE_STR, StorageConstants.DP_NAMESPACE_STR);

    public static final Namespace CLOUD_BUCKET_NAMESPACE=
            new Namespace(STORAGE_SERVER_NAMESPACE, StorageConstants.CB_NAMESPACE_STR);

    /**
     * The chain runs STORAGE, then STORAGE-SERVERS, then DISK-VOLUMES.
     * DISK_VOLUME_REPLICATION_TARGET_NAMESPACE adds REPLICATION-TARGETS as a fourth level.
     */
    public static final Namespace DISK_VOLUME_NAMESPACE=
            new Namespace(STORAGE_SERVER_NAMESPACE, StorageConstants.DV_NAMESPACE_STR);

    public static final Namespace DISK_VOLUME_REPLICATION_TARGET_NAMESPACE=
            new Namespace(DISK_VOLUME_NAMESPACE, StorageConstants.RT_NAMESPACE_STR);

    public static final Namespace REPLICATION_TARGET_STS_NAMESPACE=
            new Namespace(STORAGE_SERVER_NAMESPACE, StorageConstants.RT_NAMESPACE_STR);

    public static final Namespace CLOUD_NAMESPACE =
            new Namespace(STORAGE_NAMESPACE_STR, CLOUD_NAMESPACE_STR);

    public static final Namespace CLOUD_PROVIDER_NAMESPACE =
            new Namespace(CLOUD_NAMESPACE, PROVIDERS_NAMESPACE_STR);

    public static final Namespace TARGET_STORAGE_SERVER_NAMESPACE =
            new Namespace(STORAGE_NAMESPACE_STR, TARGET_STORAGE_SERVER_STR);

    public static final Namespace REPLICATION_TARGET_STU_NAMESPACE=
            new Namespace(STORAGE_UNIT_NAMESPACE, StorageConstants.RT_NAMESPACE_STR);

    public static final Namespace SWIFT_REGION_NAMESPACE=
            new Namespace(CLOUD_NAMESPACE, StorageConstants.SWIFT_STORAGE_REGIONS_STR);

    public static final Namespace KMS_STORAGE_NAMESPACE = new Namespace(STORAGE_NAMESPACE_STR, KMS_STORAGE_STR);
    /**
     * Unlike the others, this is built from "MANAGE", LICENSING and STORAGE in that order, so it
     * does not extend BASE_NAMESPACE.
     */
    public static final Namespace STORAGE_LICENSING  = new Namespace("MANAGE",LICENSING_STR, STORAGE_NAMESPACE_STR);



}
