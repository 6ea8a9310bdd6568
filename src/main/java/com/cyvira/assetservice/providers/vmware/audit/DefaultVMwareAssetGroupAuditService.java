/*
 * Records VMware asset group create, update, delete and unauthorized-operation events with the
 * audit service, and keeps audit failures away from the caller. Create, update and delete put the
 * group data and caller identity into a VMwareAssetGroupAuditInfo and publish it as an application
 * event. handleVMwareAssetGroupAuditing in this same bean receives that event, builds the record
 * and sends it on the vmwareAuditTaskExecutor pool. Unauthorized operations skip the event and
 * send their record directly, also asynchronously. Each method except the handler first asks the
 * portal whether auditing is enabled, which also opens the audit connection.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetGroupDto;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * VMware asset group auditing service
 */
@Service
public class DefaultVMwareAssetGroupAuditService implements VMwareAssetGroupAuditService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareAssetGroupAuditService.class);

    /**
     * Shared portal used both for the enabled check and for sending records; it connects lazily on
     * first use.
     */
    @Autowired
    private VMwareAssetServiceAuditPortal auditPortal;

    @Autowired
    private VMwareAssetGroupAuditBuilder vmwareAssetGroupAuditBuilder;

    /**
     * Used by create, update and delete so their records are written only once the surrounding
     * transaction has committed.
     */
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * This method calls the Audit lib to audit VMware 'asset group create' operation.
     * If auditing fails, logs error.
     */
    @Override
    public void auditVMwareAssetGroupCreate(int messageId, VMwareAssetGroupDto vmGroupDto, String principal) {
        // Exceptions are logged and swallowed here, so an audit problem does not propagate into
        // the create operation itself.
        try {
            // This check also connects to the audit service on first use, so an unreachable
            // service ends up as AuditConnectException and nothing is published.
            if (auditPortal.isAuditingEnabled()) {
                VMwareAssetGroupAuditInfo assetGroupAuditInfo = new VMwareAssetGroupAuditInfo();
                assetGroupAuditInfo.setVMGroupDto(vmGroupDto);
                // Only the message id and user identity are filled in; the audit reason stays
                // null.
                assetGroupAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
                // With Spring's default AFTER_COMMIT phase the handler runs only after the
                // caller's transaction commits, so a rollback writes no record, and an event
                // published outside any transaction is not handled.
                eventPublisher.publishEvent(assetGroupAuditInfo);
            } else {
                LOGGER.debug("Auditing is disabled. VMware asset group create operation not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing VMware asset group create operation.", e);
        }
    }

    /**
     * This method calls the Audit lib to audit VMware 'asset group update' operation.
     * If auditing fails, logs error.
     */
    @Override
    public void auditVMwareAssetGroupUpdate(
            int messageId, VMwareAssetGroupDto existingVMGroupDto, VMwareAssetGroupDto updatedVMGroupDto, String principal) {
        try {
            if (auditPortal.isAuditingEnabled()) {
                VMwareAssetGroupAuditInfo assetGroupAuditInfo = new VMwareAssetGroupAuditInfo();
                // The existing group goes in the main slot and the new state in the updated slot,
                // so the record carries both the before and after state.
                assetGroupAuditInfo.setVMGroupDto(existingVMGroupDto);
                assetGroupAuditInfo.setUpdatedVMGroupDto(updatedVMGroupDto);
                assetGroupAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
                eventPublisher.publishEvent(assetGroupAuditInfo);
            } else {
                LOGGER.debug("Auditing is disabled. VMware asset group update operation not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing VMware asset group update operation.", e);
        }
    }

    /**
     * This method calls the Audit lib to audit VMware 'asset group delete' operation.
     * If auditing fails, logs error.
     */
    @Override
    public void auditVMwareAssetGroupDelete(int messageId, VMwareAssetGroupDto deletedVMGroupDto, String principal) {
        try {
            if (auditPortal.isAuditingEnabled()) {
                VMwareAssetGroupAuditInfo assetGroupAuditInfo = new VMwareAssetGroupAuditInfo();
                assetGroupAuditInfo.setVMGroupDto(deletedVMGroupDto);
                assetGroupAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
                eventPublisher.publishEvent(assetGroupAuditInfo);
            } else {
                LOGGER.debug("Auditing is disabled. VMware asset group delete operation not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        }
    }

    /**
     * This method calls the Audit lib to audit VMware asset unauthorized group operation.
     * If auditing fails, logs error.
     */
    @Override
    @Async("vmwareAuditTaskExecutor")
    public void auditVMwareAssetGroupUnauthorizedOperation(
            int messageId, VMwareAssetGroupDto vmGroupDto, String apiPermission, String principal
    ) {
        // Unlike create, update and delete, this runs on the audit executor and writes the record
        // at once, without waiting for a transaction commit.
        try {
            if (auditPortal.isAuditingEnabled()) {
                VMwareAssetGroupAuditInfo vmGroupAuditInfo = new VMwareAssetGroupAuditInfo();
                vmGroupAuditInfo.setVMGroupDto(vmGroupDto);
                vmGroupAuditInfo.setApiPermission(apiPermission);
                vmGroupAuditInfo.setBaseAuditInfo(getAuditInfo(messageId, principal));
                auditPortal.audit(vmwareAssetGroupAuditBuilder.buildVMwareAssetGroupAuditRecord(vmGroupAuditInfo));
            } else {
                LOGGER.debug("Auditing is disabled. Unauthorized VMware asset group operation not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing unauthorized VMware asset group operation.", e);
        }
    }

    /**
     * This method calls the Audit lib to audit VMware asset group operation.
     * This method is used when VMware asset group operation needs to be audited
     * after successful transaction.
     */
    @Override
    @Async("vmwareAuditTaskExecutor")
    @TransactionalEventListener
    public void handleVMwareAssetGroupAuditing(VMwareAssetGroupAuditInfo assetGroupAuditInfo) {
        try {
            // Runs on the vmwareAuditTaskExecutor pool after the publishing transaction commits,
            // so the request thread is not held up by the audit call.
            WAuditRecord auditRecord = vmwareAssetGroupAuditBuilder.buildVMwareAssetGroupAuditRecord(assetGroupAuditInfo);
            auditPortal.audit(auditRecord);
        } catch (AuditConnectException | AuditFailedException e) {
            LOGGER.error("VMware asset group auditing failed.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing VMware asset group operation.", e);
        }
    }

    /**
     * Builds the shared base info; the auditing library turns the principal into an audit user
     * identity.
     */
    private VMwareAuditInfo getAuditInfo(int messageId, String principal) {
        VMwareAuditInfo vMwareAuditInfo = new VMwareAuditInfo();
        vMwareAuditInfo.setMessageId(messageId);
        vMwareAuditInfo.setUserIdentity(AuditUserIdentity.getAuditUserIdentity(principal));
        return vMwareAuditInfo;
    }
}
