package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;

/**
 * VMware asset group auditing information
 */
public class VMwareAssetGroupAuditInfo {
    /**
     * Message id and user identity shared by all group audit records.
     */
    private VMwareAuditInfo baseAuditInfo;
    private VMwareAssetGroupDto vmGroupDto;
    /** Used for passing updated VM asset group auditing info */
    private VMwareAssetGroupDto updatedVMGroupDto;
    /** Used on 'unauthorized' to specify which API permission caused the failure of operation */
    private String apiPermission;

    public VMwareAuditInfo getBaseAuditInfo() {
        return baseAuditInfo;
    }

    public void setBaseAuditInfo(VMwareAuditInfo baseAuditInfo) {
        this.baseAuditInfo = baseAuditInfo;
    }

    public VMwareAssetGroupDto getVMGroupDto() {
        return vmGroupDto;
    }

    public void setVMGroupDto(VMwareAssetGroupDto vmGroupDto) {
        this.vmGroupDto = vmGroupDto;
    }

    public VMwareAssetGroupDto getUpdatedVMGroupDto() {
        return updatedVMGroupDto;
    }

    public void setUpdatedVMGroupDto(VMwareAssetGroupDto updatedVMGroupDto) {
        this.updatedVMGroupDto = updatedVMGroupDto;
    }

    public String getApiPermission() {
        return apiPermission;
    }

    public void setApiPermission(String apiPermission) {
        this.apiPermission = apiPermission;
    }
}
