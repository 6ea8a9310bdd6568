/*
 * Mutable holder for everything one asset audit record needs: the operation and user, the asset,
 * the permission for unauthorized attempts, and the cleanup count. The asset audit service fills
 * only the fields its operation uses, and the builder reads them.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.assetdbclient.asset.dto.AssetDto;

public class AssetAuditInfo {

    private AuditInfo auditInfo;

    private AssetDto assetDto;

    private String apiPermission;

    /**
     * Read only for operation 3308. It stays 0 for other operations because the service never sets
     * it there.
     */
    private int deletedAssetsCount;

    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(AuditInfo auditInfo) {
        this.auditInfo = auditInfo;
    }

    public AssetDto getAssetDto() {
        return assetDto;
    }

    public void setAssetDto(AssetDto assetDto) {
        this.assetDto = assetDto;
    }

    public String getApiPermission() {
        return apiPermission;
    }

    public void setApiPermission(String apiPermission) {
        this.apiPermission = apiPermission;
    }

    public int getDeletedAssetsCount() {
        return deletedAssetsCount;
    }

    public void setDeletedAssetsCount(int deletedAssetsCount) {
        this.deletedAssetsCount = deletedAssetsCount;
    }
}
