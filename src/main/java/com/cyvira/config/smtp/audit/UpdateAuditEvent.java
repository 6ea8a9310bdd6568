/*
 * Audit event for an SMTP configuration update, carrying the values before and after plus the
 * success flag. The auditor compares the two values and requires them to share a runtime class and
 * attribute count.
 */
package com.cyvira.config.smtp.audit;

public class UpdateAuditEvent extends AuditEventsProperties{
	private SMTPConfigurationAuditable oldValue;
	private SMTPConfigurationAuditable newValue;

	public UpdateAuditEvent(final SMTPConfigurationAuditable oldValue, final SMTPConfigurationAuditable newValue, final boolean isTransactionSuccess) {
		super();
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.transactionSuccess = isTransactionSuccess;
	}

	public SMTPConfigurationAuditable getOldValue() {
		return oldValue;
	}

	public void setOldValue(final SMTPConfigurationAuditable oldValue) {
		this.oldValue = oldValue;
	}

	public SMTPConfigurationAuditable getNewValue() {
		return newValue;
	}

	public void setNewValue(final SMTPConfigurationAuditable newValue) {
		this.newValue = newValue;
	}
}
