package com.cyvira.auditing.listener;

import com.cyvira.auditing.client.event.based.Auditor;
import com.cyvira.auditing.client.event.based.AuthorizationFailureEvent;
import com.cyvira.auditing.client.event.based.events.CreateAuditEvent;
import com.cyvira.auditing.client.event.based.events.DeleteAuditEvent;
import com.cyvira.auditing.client.event.based.events.UpdateAuditEvent;
import com.cyvira.auditing.client.event.based.events.UserNameChangeEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * Listens for published audit events and delegates each of them to the respective
 * audit method of the Auditor.
 */
@Component
public class AuditEventListener {
    /**
     * Each handler forwards one published event to the matching Auditor method without changing
     * it.
     */
    @Autowired
    private Auditor auditor;

    /**
     * Audits the creation operation.
     * @param createEvent CreateAuditEvent
     */
    @TransactionalEventListener
    public void handleCreateEvent(CreateAuditEvent createEvent) {
        // With @TransactionalEventListener's default phase, this runs only after the publishing
        // transaction commits, so rolled-back changes are not audited.
        auditor.auditCreateOperation(createEvent.getValue());
    }

    /**
     * Audits the update operation.
     * @param updateEvent UpdateAuditEvent
     */
    @TransactionalEventListener
    public void handleUpdateEvent(UpdateAuditEvent updateEvent) {
        auditor.auditUpdateOperation(updateEvent.getOldValue(), updateEvent.getNewValue());
    }

    /**
     * Audits the delete operation.
     * @param deleteEvent DeleteAuditEvent
     */
    @TransactionalEventListener
    public void handleDeleteEvent(DeleteAuditEvent deleteEvent) {
        auditor.auditDeleteOperation(deleteEvent.getValue());
    }

    /**
     * Audits user name change operation.
     * @param userNameChangeEvent UserNameChangeEvent.
     */
    @TransactionalEventListener
    public void handleUserNameChangeEvent(UserNameChangeEvent userNameChangeEvent) {
        auditor.auditUserNameChange(userNameChangeEvent.getDomainName(),
                userNameChangeEvent.getOldUserName(), userNameChangeEvent.getNewUserName());
    }

    /**
     * Audits authorization failure for the api.
     * @param event AuthorizationFailureEvent
     */
    @TransactionalEventListener(phase = TransactionPhase.AFTER_COMPLETION, fallbackExecution = true)
    public void handleAuthorizationFailureEvent(AuthorizationFailureEvent event) {
        // The whole event is passed on, unlike the other handlers, which unpack values from their
        // event.
        auditor.auditAuthorizationFailure(event);
    }
}
