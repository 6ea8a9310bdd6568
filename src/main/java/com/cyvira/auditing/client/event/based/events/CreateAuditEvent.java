/*
 * Wraps the Auditable object whose creation is being audited; the setter can replace the wrapped
 * object.
 */
package com.cyvira.auditing.client.event.based.events;

import com.cyvira.auditing.client.event.based.Auditable;

public class CreateAuditEvent {
	private Auditable value;

	public CreateAuditEvent(final Auditable value) {
		this.value = value;
	}

	public Auditable getValue() {
		return value;
	}

	public void setValue(Auditable value) {
		this.value = value;
	}
}
