/*
 * Declares the audit calls for asset groups, assets, clusters, iSCSI credentials, containers and
 * asset cleanup, each scoped by a storage id and given a locale. Create and delete calls take one
 * snapshot, update calls take the old and new snapshot, and the unauthorized variants add an event
 * type and, for groups and assets, an operation status string.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public interface NtnxAuditor {
    void auditNtnxAssetGroupCreateOperation(NtnxAssetGroupAuditable assetGroup, String storageId, Locale locale);

    void auditNtnxAssetGroupUpdateOperation(NtnxAssetGroupAuditable oldAssetGroup, NtnxAssetGroupAuditable newAssetGroup, String storageId, Locale locale);

    void auditNtnxAssetGroupDeleteOperation(NtnxAssetGroupAuditable assetGroup, String storageId, Locale locale);

    void auditNtnxAssetGroupUnauthorizedOperation(NtnxAssetGroupAuditable assetGroup, NtnxAuditEventTypeEnum eventType, String storageId, String opStatus, Locale locale);

    void auditNtnxAssetCreateOperation(NtnxAssetAuditable asset, String storageId, Locale locale);

    void auditNtnxAssetUpdateOperation(NtnxAssetAuditable oldAsset, NtnxAssetAuditable newAsset, String storageId, Locale locale);

    void auditNtnxAssetDeleteOperation(NtnxAssetAuditable asset, String storageId, Locale locale);

    void auditNtnxAssetUnauthorizedOperation(NtnxAssetAuditable asset, NtnxAuditEventTypeEnum eventType, String storageId, String opStatus, Locale locale);

    /**
     * Unlike groups and assets, cluster audits take the event type as an argument instead of
     * having a separate method per operation.
     */
    void auditNtnxAssetClusterOperation(NtnxAssetClusterAuditable cluster, NtnxAuditEventTypeEnum eventType, String storageId, Locale locale);

    void auditNtnxAssetClusterUnauthorizedOperation(NtnxAssetClusterAuditable cluster, NtnxAuditEventTypeEnum eventType, String storageId, Locale locale);

    void auditISCSICredOperation(String storageId, String name,  Locale locale);

    void auditUnAuthorizedISCSICredOperation(String storageId, String name, Locale locale);

    void auditNtnxAssetContainerOperation(NtnxAssetContainerAuditable oldcontainer, NtnxAssetContainerAuditable newcontainer, NtnxAuditEventTypeEnum eventType, String storageId, String opStatus, Locale locale);

    /**
     * Reports a cleanup by the count of cleaned assets rather than by a snapshot of each.
     */
    void auditNtnxCleanupAssetsOperation(int noCleaned, NtnxAuditEventTypeEnum eventType, String storageId, String opStatus, Locale locale);


}
