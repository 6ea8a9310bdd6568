/*
 * Declares the VMware asset group auditing operations implemented by
 * DefaultVMwareAssetGroupAuditService, where create, update and delete publish events that
 * handleVMwareAssetGroupAuditing consumes after the transaction commits.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;

import org.springframework.transaction.event.TransactionalEventListener;

/**
 * VMware asset group auditing service.
 */
public interface VMwareAssetGroupAuditService {

    void auditVMwareAssetGroupCreate(int messageId, VMwareAssetGroupDto vmGroupDto, String principal);

    void auditVMwareAssetGroupUpdate(
            int messageId, VMwareAssetGroupDto existingVMGroupDto, VMwareAssetGroupDto updatedVMGroupDto, String principal);

    void auditVMwareAssetGroupDelete(int messageId, VMwareAssetGroupDto deletedVMGroupDto, String principal);

    /**
     * Besides the group, unauthorized operations take the API permission that was checked.
     */
    void auditVMwareAssetGroupUnauthorizedOperation(
            int messageId, VMwareAssetGroupDto vmGroupDto, String apiPermission, String principal);

    @TransactionalEventListener
    void handleVMwareAssetGroupAuditing(VMwareAssetGroupAuditInfo vmGroupAuditInfo);
}
