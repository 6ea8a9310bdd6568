package com.cyvira.config.credentials.audit;

import com.cyvira.config.credentials.model.OpsEnumType;

/**
 * Interface to set the proper message Code for ClientAudit related with Credentials's operations
 */
public interface AuditMessages {
	/**
	 * Returns the audit message code for an operation and outcome, or -1 when none applies.
	 */
	int getMessageCode(OpsEnumType opsEnum, boolean isUnauthorized, boolean isSuccess);
}
