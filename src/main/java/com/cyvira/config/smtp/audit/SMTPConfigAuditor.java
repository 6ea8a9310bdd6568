/*
 * Contract for recording SMTP configuration creates and updates, each with the outcome of its
 * surrounding transaction.
 */
package com.cyvira.config.smtp.audit;

public interface SMTPConfigAuditor {

	public void auditSMTPConfCreateOperation(final SMTPConfigurationAuditable obj, final boolean isTranscationSuccess);

	public void auditSMTPConfUpdateOperation(final SMTPConfigurationAuditable oldObj, final SMTPConfigurationAuditable newObj,
			final boolean isTranscationSuccess);

}
