package com.cyvira.assetdb.audit;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdbclient.asset.dto.AssetDto;

/**
 * Entry points for asset auditing; operation ids are plain ints, and the builder rejects any id it
 * does not handle.
 */
public interface AssetAuditService {

    /**
     * Audit a given Asset change operation.
     *
     * @param operationId
     *            the asset operation to be audited; { 3300:'delete', 3306:'create'}
     * @param asset
     *            The Asset that is taking part in the audited operation
     */
    public void auditAssetOperation(int operationId, Asset asset);

    /**
     * Audit a given Asset change operation.
     *
     * @param operationId
     *            the Asset operation to be audited; { 3300:'delete', 3306:'create'}
     * @param assetDto
     *            The AssetDto that is taking part in the audited operation
     */
    public void auditAssetOperation(int operationId, AssetDto assetDto);

    /**
     * Audit an unauthorized Asset change operation.
     *
     * @param operationId
     *            the Asset operation to be audited; { 3301:'delete', 3307:'create'}
     * @param asset
     *            The Asset that is taking part in the audited operation
     * @param apiPermission
     *            required permission for operation
     */
    public void auditUnauthorizedAssetOperation(int operationId, Asset asset, String apiPermission);

    /**
     * Audit an unauthorized Asset change operation.
     *
     * @param operationId
     *            unable to perform the operation to be audited; { 3301:'delete', 3307:'create'}
     * @param assetDto
     *            The AssetDto that will be changed with the audited operation
     * @param apiPermission
     *            required permission for operation
     */
    public void auditUnauthorizedAssetOperation(int operationId, AssetDto assetDto, String apiPermission);

    /**
     * Audit automatic asset cleanup operation
     *
     * @param operationId
     *            the Asset cleanup operation to be audited; {3308:'delete'}
     * @param deletedAssetsCount
     *            count of assets deleted in cleanup cycle
     */
    public void auditAutomaticCleanupAssetOperation(int operationId, int deletedAssetsCount);

}
