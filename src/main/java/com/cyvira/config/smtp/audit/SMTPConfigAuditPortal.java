/*
 * Audit portal registered under the bean name that the auditor's qualifier selects, passing that
 * same name to its parent.
 */
package com.cyvira.config.smtp.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("SMTP")
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public class SMTPConfigAuditPortal extends WebAuditPortal {

	SMTPConfigAuditPortal() {
		super("SMTP");
	}

}
