package com.cyvira.manage.alert.audit;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Listens for the alert audit is required via events.
 */
@Component
public class AlertAuditEventsListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertAuditEventsListener.class);

    @Autowired
    private AlertAuditor auditor;

    /**
     * listens to the failure event after a transaction completes and logs an
     * audit.
     *
     * @param createEvent
     *                    the {@link FailureOperationCreateAuditEvent}
     */
    @TransactionalEventListener(phase = TransactionPhase.AFTER_COMPLETION)
    public void handleCreateEventFailure(final FailureOperationCreateAuditEvent createEvent) {
        String who = ":handleCreateEventFailure -  ";
        LOGGER.debug(who + "Issue occured while creating alert, auditing the same failure.");
        this.auditor.auditAlertFailures(createEvent.getValue(), createEvent.getFailureComponent());
    }

    /**
     * listens the failure event to sending mail/ ticket generation and logs an
     * audit.
     *
     * @param createEvent
     *                    the {@link FailureOperationCreateAuditEvent} which
     *                    signifies there is a failure in sending mail/ticket
     *                    generation step.
     */
    @EventListener
    public void handleSendingMailFailureEvent(FailureOperationCreateAuditEvent createEvent) {
        if (TransactionSynchronizationManager.isSynchronizationActive()
                && TransactionSynchronizationManager.isActualTransactionActive()) {
            return;
        }
        String who = ":handleSendingMailFailureEvent -  ";
        LOGGER.debug(who + "Issue occured while sending mail/ticket generation, auditing the same failure.");
        this.auditor.auditAlertFailures(createEvent.getValue(), createEvent.getFailureComponent());
    }

}
