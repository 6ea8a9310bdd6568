/*
 * Base URI paths for the audit log and login detail resources.
 */
package com.cyvira.security.audit.constant;

public class AuditURIs {
	/**
	 * Audit resources
	 */

	public static final String AUDIT_LOGS = "/security/auditlogs";
	public static final String LOGIN_DETAILS="/security/logindetails";
}
