/*
 * Declares the auditing operations for individual VMware assets: create, update, delete, bulk
 * cleanup and unauthorized access, plus a handler that receives VMwareAssetAuditInfo events once a
 * transaction finishes.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;

import org.springframework.transaction.event.TransactionalEventListener;

/**
 * VMware asset auditing service.
 */
public interface VMwareAssetAuditService {

    void auditVMwareAssetCreate(int messageId, VMwareAssetDto vmDto, String principal);

    void auditVMwareAssetUpdate(int messageId, VMwareAssetDto existingVmDto, VMwareAssetDto updatedVmDto, String principal);

    void auditVMwareAssetDelete(int messageId, VMwareAssetDto deletedVmDto, String principal);

    /**
     * Cleanup takes only the number of removed assets, not their DTOs.
     */
    void auditVMwareAssetCleanup(int messageId, int deletedVmAssetsCount, String principal);

    void auditVMwareAssetUnauthorizedOperation(int messageId, VMwareAssetDto vmDto, String apiPermission, String principal);

    void auditVMwareAssetsUnauthorizedOperation(int messageId, String apiPermission, String principal);

    @TransactionalEventListener
    void handleAssetAuditing(VMwareAssetAuditInfo vmAuditInfo);

}
