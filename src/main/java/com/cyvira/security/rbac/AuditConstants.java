package com.cyvira.security.rbac;

/**
 * This provides Http property constants used for auditing Authorization messages.
 */
public interface AuditConstants {

	/**
	 * Keys under which the request URI and HTTP verb are recorded in authorization audit messages.
	 */
	String REQUEST_URI = "URI";
	String REQUEST_VERB = "VERB";
	
}
