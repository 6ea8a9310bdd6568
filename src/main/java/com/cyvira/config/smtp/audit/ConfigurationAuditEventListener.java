/*
 * Receives SMTP create and update audit events published within a transaction and hands their
 * payloads and success flag to the auditor. Each event type has two handlers: one fires after the
 * transaction commits, the other after rollback.
 */
package com.cyvira.config.smtp.audit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class ConfigurationAuditEventListener {

	@Autowired
	private SMTPConfigAuditor auditor;

	/**
	 * With no phase given, this runs after the publishing transaction commits. The recorded
	 * outcome still comes from the event's own flag, not from the phase.
	 */
	@TransactionalEventListener
	public void handleCreateEvent(final CreateAuditEvent createEvent) {
		auditor.auditSMTPConfCreateOperation(createEvent.getValue(),
				createEvent.isTransactionSuccess());
	}

	@TransactionalEventListener
	public void handleUpdateEvent(final UpdateAuditEvent updateEvent) {
		auditor.auditSMTPConfUpdateOperation(updateEvent.getOldValue(),
				updateEvent.getNewValue(), updateEvent.isTransactionSuccess());
	}

	/**
	 * Audits a create operation once its transaction has been rolled back.
	 *
	 * @param createEvent
	 */
	@TransactionalEventListener(phase = TransactionPhase.AFTER_ROLLBACK)
	public void handleCreateEventFailure(final CreateAuditEvent createEvent) {
		auditor.auditSMTPConfCreateOperation(createEvent.getValue(),
				createEvent.isTransactionSuccess());
	}

	/**
	 * Rollback counterpart of the update handler, making the same auditor call.
	 */
	@TransactionalEventListener(phase = TransactionPhase.AFTER_ROLLBACK)
	public void handleUpdateEventFailure(final UpdateAuditEvent updateEvent) {
		auditor.auditSMTPConfUpdateOperation(updateEvent.getOldValue(),
				updateEvent.getNewValue(), updateEvent.isTransactionSuccess());
	}

}
