/*
 * Mutable holder for one asset group audit record: the operation and user, the group before and
 * after a change, and the server name and permission for unauthorized attempts. The builder reads
 * only the fields that the operation id's branch needs.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;

public class AssetGroupAuditInfo {

    private AuditInfo auditInfo;

    /**
     * Read only by the update branch, which compares its attributes against assetGroupDto. Other
     * operations can leave it null.
     */
    private AssetGroupDto oldAssetGroupDto;

    private AssetGroupDto assetGroupDto;

    /**
     * Used only as a placeholder in unauthorized records, where null is written as an empty
     * string.
     */
    private String serverName;

    private String apiPermission;

    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(AuditInfo auditInfo) {
        this.auditInfo = auditInfo;
    }

    public AssetGroupDto getOldAssetGroupDto() {
        return oldAssetGroupDto;
    }

    public void setOldAssetGroupDto(AssetGroupDto oldAssetGroupDto) {
        this.oldAssetGroupDto = oldAssetGroupDto;
    }

    public AssetGroupDto getAssetGroupDto() {
        return assetGroupDto;
    }

    public void setAssetGroupDto(AssetGroupDto assetGroupDto) {
        this.assetGroupDto = assetGroupDto;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getApiPermission() {
        return apiPermission;
    }

    public void setApiPermission(String apiPermission) {
        this.apiPermission = apiPermission;
    }
}
