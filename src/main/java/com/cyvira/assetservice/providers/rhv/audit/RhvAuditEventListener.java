package com.cyvira.assetservice.providers.rhv.audit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * Handlers handle following audit events.
 * - {@link CreateRhvAssetGroupAuditEvent} -> Asset group created audit message.
 * - {@link UpdateRhvAssetGroupAuditEvent} -> Asset group updated audit message.
 * - {@link DeleteRhvAssetGroupAuditEvents} -> Asset group deleted audit message.
 * - {@link UnAuthorizedRhvAssetGroupAuditEvents} -> Asset group unauthorized operation audit message.
 * - {@link UpdateRhvAssetAuditEvent} -> Asset update audit message.
 * - {@link DeleteRhvAssetAuditEvent} -> Asset delete audit message.
 * - {@link CleanupRhvAssetAuditEvent} -> Asset cleanup audit message.
 * - {@link UnAuthorizedRhvAssetAuditEvents} -> update/delete unauthorized attempts
 *
 */
@Component
public class RhvAuditEventListener {

    /**
     * All handlers delegate to this bean, so an exception from the auditor reaches the handler's
     * caller.
     */
    @Autowired
    private RhvAuditor auditor;

    /**
     * Handles {@link CreateRhvAssetGroupAuditEvent} listener in case of asset group creation.
     * 
     * @param createEvent
     */
    @TransactionalEventListener
    public void handleRhvAssetGroupCreateEvent(CreateRhvAssetGroupAuditEvent createEvent) {
        auditor.auditAssetGroupCreateOperation(createEvent.getValue(), createEvent.getUserPrincipal(),
                createEvent.getLocale());
    }

    /**
     * Handles {@link UpdateRhvAssetGroupAuditEvent} listener in case of asset group updation.
     * 
     * @param updateEvent
     */
    @TransactionalEventListener
    public void handleRhvAssetGroupUpdateOperation(UpdateRhvAssetGroupAuditEvent updateEvent) {
        auditor.auditAssetGroupUpdateOperation(updateEvent.getOldValue(), updateEvent.getNewValue(),
                updateEvent.getUserPrincipal(), updateEvent.getLocale());
    }

    /**
     * Handles {@link DeleteRhvAssetGroupAuditEvents} listener in case of asset group deletion.
     * 
     * @param deleteEvent
     */
    @EventListener
    public void handleRhvAssetGroupDeleteOperation(DeleteRhvAssetGroupAuditEvents deleteEvent) {
        auditor.auditAssetGroupDeleteOperation(deleteEvent.getValue(), deleteEvent.getUserPrincipal(),
                deleteEvent.getLocale());
    }

    /**
     * Handles {@link UnAuthorizedRhvAssetGroupAuditEvents} listener in case of user
     * unauthorized attempt to perform create/update/delete/view asset group.
     * 
     * @param unauthorizedOperationEvent
     */
    @EventListener
    public void handleUnAuthorizedAssetGroupOperation(UnAuthorizedRhvAssetGroupAuditEvents unauthorizedOperationEvent) {
        auditor.auditAssetGroupUnauthorizedOperation(unauthorizedOperationEvent.getValue(),
                unauthorizedOperationEvent.getEventType(), unauthorizedOperationEvent.getPermission(),
                unauthorizedOperationEvent.getUserPrincipal(), unauthorizedOperationEvent.getLocale());
    }

    /**
     * Handles {@link UpdateRhvAssetAuditEvent} listener in case of asset update.
     * 
     * @param updateEvent
     */
    @EventListener
    public void handleRhvAssetUpdateOperation(UpdateRhvAssetAuditEvent updateEvent) {
        auditor.auditAssetUpdateOperation(updateEvent.getOldValue(), updateEvent.getNewValue(),
                updateEvent.getUserPrincipal(), updateEvent.getLocale());
    }

    /**
     * Handles {@link DeleteRhvAssetAuditEvent} listener in case of asset delete.
     * 
     * @param deleteEvent
     */
    @EventListener
    public void handleRhvAssetDeleteOperation(DeleteRhvAssetAuditEvent deleteEvent) {
        auditor.auditAssetDeleteOperation(deleteEvent.getValue(), deleteEvent.getUserPrincipal(),
                deleteEvent.getLocale());
    }

    /**
     * Handles {@link CleanupRhvAssetAuditEvent} listener in case of asset cleanup.
     * 
     * @param cleanupEvent
     */
    @EventListener
    public void handleRhvAssetCleanupOperation(CleanupRhvAssetAuditEvent cleanupEvent) {
        auditor.auditAssetCleanupOperation(cleanupEvent.getDeletedAssetsCount(), cleanupEvent.getUserPrincipal(),
                cleanupEvent.getLocale());
    }

    /**
     * Handles {@link UnAuthorizedRhvAssetAuditEvents} listener in case of user
     * unauthorized attempt to perform update/delete asset.
     * 
     * @param unauthorizedOperationEvent
     */
    @EventListener
    public void handleUnAuthorizedAssetOperation(UnAuthorizedRhvAssetAuditEvents unauthorizedOperationEvent) {
        auditor.auditAssetUnauthorizedOperation(unauthorizedOperationEvent.getValue(),
                unauthorizedOperationEvent.getEventType(), unauthorizedOperationEvent.getPermission(),
                unauthorizedOperationEvent.getUserPrincipal(), unauthorizedOperationEvent.getLocale());
    }
}
