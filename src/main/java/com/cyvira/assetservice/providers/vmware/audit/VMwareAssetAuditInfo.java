package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;

/**
 * VMware asset auditing information
 */
public class VMwareAssetAuditInfo {

    /**
     * Message id and user identity shared by all asset audit records.
     */
    private VMwareAuditInfo baseAuditInfo;

    private VMwareAssetDto vmDto;
    /** Used for passing updated VM asset auditing info */
    private VMwareAssetDto updatedVmDto;
    /** Used on 'unauthorized' to specify which API permission caused the failure of operation */
    private String apiPermission;
    /** Count of VMware assets deleted during cleanup */
    private int deletedVmAssetsCount;

    public VMwareAuditInfo getBaseAuditInfo() {
        return baseAuditInfo;
    }

    public void setBaseAuditInfo(VMwareAuditInfo baseAuditInfo) {
        this.baseAuditInfo = baseAuditInfo;
    }

    public VMwareAssetDto getVmDto() {
        return vmDto;
    }

    public void setVmDto(VMwareAssetDto vmDto) {
        this.vmDto = vmDto;
    }

    public VMwareAssetDto getUpdatedVmDto() {
        return updatedVmDto;
    }

    public void setUpdatedVmDto(VMwareAssetDto updatedVmDto) {
        this.updatedVmDto = updatedVmDto;
    }

    public String getApiPermission() {
        return apiPermission;
    }

    public void setApiPermission(String apiPermission) {
        this.apiPermission = apiPermission;
    }

    public int getDeletedVmAssetsCount() {
        return deletedVmAssetsCount;
    }

    public void setDeletedVmAssetsCount(int deletedVmAssetsCount) {
        this.deletedVmAssetsCount = deletedVmAssetsCount;
    }
}
