package com.cyvira.recovery.audit;

import java.util.Map;

/**
 * Records audit events identified by an integer operation code.
 */
public interface IAuditService {

	/**
	 *
	 * @param operation the audit operation to be performed
	 * @param placeholders ordered placeholders strings to be injected in the audit record
	 */
	void auditOperation(Integer operation, String... placeholders);

	/**
	 * details maps a name to an (old, new) value pair; withUser adds the user placeholder.
	 */
	void auditOperationWithDetails(final Integer operation, final Map<String, Map.Entry<String, String>> details, final boolean withUser, final String... placeholders);
}
