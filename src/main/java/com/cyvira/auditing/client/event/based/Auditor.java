/*
 * Receives audit calls for creating, deleting and updating Auditable objects, for renaming a user
 * within a domain, and for authorization failures.
 */
package com.cyvira.auditing.client.event.based;

public interface Auditor {

	public void auditCreateOperation(Auditable object);

	public void auditDeleteOperation(Auditable object);

	public void auditUpdateOperation(Auditable oldObject, Auditable newObject);

	public void auditUserNameChange(String domain, String oldName, String newName);

	public void auditAuthorizationFailure(AuthorizationFailureEvent event);

}
