/*
 * Receives Nutanix audit events published through Spring's application event mechanism and turns
 * each into one call on NtnxAuditor. Spring picks the handler by the method's parameter type, and
 * each method here takes a different event class and spreads that event's getters into the
 * auditor's arguments. The asset group create and update handlers are transactional listeners.
 * Every other handler runs synchronously inside the publisher's call.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class NtnxAuditEventListener {
    /**
     * Field-injected by Spring; every handler delegates to this one auditor and adds no logic of
     * its own.
     */
    @Autowired
    private NtnxAuditor auditor;

    /**
     * With the default phase this runs after the publishing transaction commits. An event
     * published outside any transaction is not handled, because fallbackExecution is not set, so
     * no audit record is written.
     */
    @TransactionalEventListener
    public void handleNtnxAssetGroupCreateEvent(CreateNtnxAssetGroupAuditEvent createEvent) {
        auditor.auditNtnxAssetGroupCreateOperation(createEvent.getValue(), createEvent.getUserPrincipal(), createEvent.getLocale());
    }

    @TransactionalEventListener
    public void handleNtnxAssetGroupUpdateOperation(UpdateNtnxAssetGroupAuditEvent updateEvent) {
        auditor.auditNtnxAssetGroupUpdateOperation(updateEvent.getOldValue(), updateEvent.getNewValue(), updateEvent.getUserPrincipal(), updateEvent.getLocale());
    }

    /**
     * Group deletion runs synchronously inside the publisher's call, unlike group create and
     * update, so it is audited even if a surrounding transaction later rolls back.
     */
    @EventListener
    public void handleNtnxAssetGroupDeleteOperation(DeleteNtnxAssetGroupAuditEvents deleteEvent) {
        auditor.auditNtnxAssetGroupDeleteOperation(deleteEvent.getValue(), deleteEvent.getUserPrincipal(), deleteEvent.getLocale());
    }

    /**
     * Unauthorized events also carry an event type and a permission, which are forwarded along
     * with the value.
     */
    @EventListener
    public void handleUnAuthorizedNtnxAssetGroupOperation(UnAuthorizedNtnxAssetGroupAuditEvents
                                                                  unauthorizedOperationEvent) {
        auditor.auditNtnxAssetGroupUnauthorizedOperation(unauthorizedOperationEvent.getValue(),
                unauthorizedOperationEvent.getEventType(), unauthorizedOperationEvent.getPermission(),
                unauthorizedOperationEvent.getUserPrincipal(), unauthorizedOperationEvent.getLocale());
    }

    /**
     * The asset handlers all use plain listeners, so asset create is audited immediately on
     * publish, unlike asset group create.
     */
    @EventListener
    public void handleNtnxAssetCreateOperation(CreateNtnxAssetVMAuditEvent createEvent) {
        auditor.auditNtnxAssetCreateOperation(createEvent.getValue(), createEvent.getUserPrincipal(), createEvent.getLocale());
    }

    @EventListener
    public void handleNtnxAssetUpdateOperation(UpdateNtnxAssetAuditEvent updateEvent) {
        auditor.auditNtnxAssetUpdateOperation(updateEvent.getOldValue(), updateEvent.getNewValue(), updateEvent.getUserPrincipal(), updateEvent.getLocale());
    }

    @EventListener
    public void handleNtnxAssetDeleteOperation(DeleteNtnxAssetAuditEvent deleteEvent) {
        auditor.auditNtnxAssetDeleteOperation(deleteEvent.getValue(), deleteEvent.getUserPrincipal(), deleteEvent.getLocale());
    }

    @EventListener
    public void handleUnAuthorizedNtnxAssetOperation(UnAuthorizedNtnxAssetAuditEvents
                                                             unauthorizedOperationEvent) {
        auditor.auditNtnxAssetUnauthorizedOperation(unauthorizedOperationEvent.getValue(),
                unauthorizedOperationEvent.getEventType(), unauthorizedOperationEvent.getPermission(),
                unauthorizedOperationEvent.getUserPrincipal(), unauthorizedOperationEvent.getLocale());
    }

    /**
     * The event's own type is forwarded, so the auditor receives whatever cluster operation type
     * the publisher set, not only create.
     */
    @EventListener
    public void handleNtnxAssetClusterCreateOperation(NtnxAssetClusterAuditEvent event) {
        auditor.auditNtnxAssetClusterOperation(event.getValue(),
                event.getEventType(), event.getUserPrincipal(), event.getLocale());
    }

    @EventListener
    public void handleUnAuthorizedNtnxAssetClusterOperation(UnAuthorizedNtnxAssetClusterAuditEvent unauthorizedOperationEvent) {
        auditor.auditNtnxAssetClusterUnauthorizedOperation(unauthorizedOperationEvent.getValue(),
                unauthorizedOperationEvent.getEventType(), unauthorizedOperationEvent.getUserPrincipal(), unauthorizedOperationEvent.getLocale());
    }

    /**
     * For ISCSICred events only the host name, principal and locale are passed; no auditable
     * object is involved.
     */
    @EventListener
    public void handleNtnxISCSICredOperation(NtnxISCSICredAuditEvent auditEvent) {
        auditor.auditISCSICredOperation(auditEvent.getHostName(), auditEvent.getUserPrincipal(), auditEvent.getLocale());
    }

    /**
     * The unauthorized ISCSICred case passes the permission but no host name.
     */
    @EventListener
    public void handleUnAuthorizedNtnxISCSICredOperation(UnAuthorizedNtnxISCSICredAuditEvent unauthorizedOperationEvent) {
        auditor.auditUnAuthorizedISCSICredOperation(unauthorizedOperationEvent.getPermission(), unauthorizedOperationEvent.getUserPrincipal(), unauthorizedOperationEvent.getLocale());
    }

    /**
     * Both the old and the new container state go to the auditor, together with the event type and
     * the permission.
     */
    @EventListener
    public void handleNtnxAssetContainerOperation(NtnxAssetContainerAuditEvent operationEvent) {
        auditor.auditNtnxAssetContainerOperation(operationEvent.getOldValue(),
                operationEvent.getNewValue(), operationEvent.getEventType(), operationEvent.getPermission(),
                operationEvent.getUserPrincipal(), operationEvent.getLocale());
    }

    /**
     * The deleted-asset count is passed as an int, so the auditor receives a number rather than an
     * auditable object.
     */
    @EventListener
    public void handleNtnxCleanupAssetsOperation(NtnxAssetCleanupAuditEvent operationEvent) {
        auditor.auditNtnxCleanupAssetsOperation(operationEvent.getDeletedAssetsCount(),
                operationEvent.getEventType(), operationEvent.getPermission(),
                operationEvent.getUserPrincipal(), operationEvent.getLocale());
    }
}
