/*
 * Holds the details of a denied authorization: the principal, the operations that were checked,
 * the object they targeted, and the logical operator that joins the operations.
 */
package com.cyvira.auditing.client.event.based;

import java.util.List;
import java.util.stream.Collectors;

public class AuthorizationFailureEvent {

	private List<String> operationNamespace;
	private String objectNamespace;
	private String operator;
	private String principal;

	public AuthorizationFailureEvent(final String principal, final String logicalOperationOperator,
			final List<String> operationNamespace, final String objectNamespace) {
		this.operator = logicalOperationOperator;
		this.operationNamespace = operationNamespace;
		this.objectNamespace = objectNamespace;
		this.principal = principal;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getOperator() {
		return operator;
	}

	public List<String> getOperationNamespace() {
		return operationNamespace;
	}

	/**
	 * Joins the operations with the operator as the separator, so ["read", "write"] with " OR "
	 * gives "read OR write"; an empty list gives "".
	 */
	public String getOperationsAsDelimitedString() {
		return operationNamespace.stream().collect(Collectors.joining(getOperator()));
	}

	public String getObjectNamespace() {
		return objectNamespace;
	}

}
