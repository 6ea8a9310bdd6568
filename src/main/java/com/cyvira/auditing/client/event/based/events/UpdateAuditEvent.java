/*
 * Holds the before and after states of an updated Auditable, matching the two arguments of
 * Auditor.auditUpdateOperation; the setters can replace either state.
 */
package com.cyvira.auditing.client.event.based.events;

import com.cyvira.auditing.client.event.based.Auditable;

public class UpdateAuditEvent {
	private Auditable oldValue;
	private Auditable newValue;

	public UpdateAuditEvent(final Auditable oldValue, final Auditable newValue) {
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Auditable getOldValue() {
		return oldValue;
	}

	public void setOldValue(Auditable oldValue) {
		this.oldValue = oldValue;
	}

	public Auditable getNewValue() {
		return newValue;
	}

	public void setNewValue(Auditable newValue) {
		this.newValue = newValue;
	}
}
