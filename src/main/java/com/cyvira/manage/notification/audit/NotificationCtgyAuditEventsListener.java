package com.cyvira.manage.notification.audit;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * Transactional audit event listeners
 *
 */
@Component
public class NotificationCtgyAuditEventsListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationCtgyAuditEventsListener.class);

    @Autowired
    private NotificationCtgySettingsAuditor auditor;

    /**
     * event listener for successful transactions
     * @param updateEvent update audit event with old, new objects and transaction status
     */
    @TransactionalEventListener
    public void handleUpdateEvent(UpdateNotificationAuditEvent updateEvent) {
        // Default phase is AFTER_COMMIT, so this runs only once the publishing transaction has
        // committed; the success flag is taken from the event rather than inferred from the phase.
        auditor.auditNotificationSettingsUpdate(updateEvent.getOldValue(), updateEvent.getNewValue(),
                updateEvent.isTransactionSuccess());
    }

    /**
     * event listener for failed transactions
     * @param updateEvent update audit event with old, new objects and transaction status
     */
    @TransactionalEventListener(phase = TransactionPhase.AFTER_ROLLBACK)
    public void handleUpdateEventFailure(UpdateNotificationAuditEvent updateEvent) {
        // Runs only after a rollback, so a failed update is still audited; the flag passed comes
        // from the event as published, not from the phase.
        auditor.auditNotificationSettingsUpdate(updateEvent.getOldValue(), updateEvent.getNewValue(),
                updateEvent.isTransactionSuccess());
    }

}
