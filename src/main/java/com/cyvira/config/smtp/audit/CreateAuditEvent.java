/*
 * Audit event for a newly created SMTP configuration, carrying the created value and the success
 * flag set through the inherited protected field.
 */
package com.cyvira.config.smtp.audit;

public class CreateAuditEvent extends AuditEventsProperties{
	private SMTPConfigurationAuditable value;

	public CreateAuditEvent(final SMTPConfigurationAuditable value, final boolean isTransactionSuccess) {
		super();
		this.value = value;
		this.transactionSuccess = isTransactionSuccess;
	}

	public SMTPConfigurationAuditable getValue() {
		return value;
	}

	public void setValue(final SMTPConfigurationAuditable value) {
		this.value = value;
	}

}
