package com.cyvira.assetdb.audit;

import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;

/**
 * Asset group audit entry points; each call carries its own AuditInfo instead of deriving the user
 * from an operation id.
 */
public interface AssetGroupAuditService {

    /**
     * Audit a given asset group creation operation.
     *
     * @param auditInfo
     *            event Information used to build audit record
     * @param assetGroupDto
     *            The new creating asset group
     */
    public void auditAssetGroupCreate(AuditInfo auditInfo, AssetGroupDto assetGroupDto);

    /**
     * Audit a given asset group update operation.
     *
     * @param auditInfo
     *            event Information used to build audit record
     * @param oldAssetGroupDto
     *            The asset group will be modified
     * @param updatedAssetGroupDto
     *            The updated asset group
     */
    public void auditAssetGroupUpdate(AuditInfo auditInfo, AssetGroupDto oldAssetGroupDto, AssetGroupDto updatedAssetGroupDto);

    /**
     * Audit a given asset group deletion operation.
     *
     * @param auditInfo
     *            event Information used to build audit record
     * @param assetGroupDto
     *            The asset group will be changed with the audited operation
     */
    public void auditAssetGroupDelete(AuditInfo auditInfo, AssetGroupDto assetGroupDto);

    /**
     * Audit an unauthorized asset group change operation.
     *
     * @param auditInfo
     *            event Information used to build audit record
     * @param assetGroupDto
     *            The asset group will be changed with the audited operation
     * @param apiPermission
     *            required permission for operation
     */
    public void auditUnauthorizedAssetGroupOperation(AuditInfo auditInfo, AssetGroupDto assetGroupDto, String apiPermission);

}
