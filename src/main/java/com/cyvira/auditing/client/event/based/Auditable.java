/*
 * Defines what an auditable object supplies: a name, a numeric audit id, integer-keyed attributes,
 * and a plain or localized audit name.
 */
package com.cyvira.auditing.client.event.based;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

import org.springframework.context.MessageSource;

public interface Auditable {
	//Non-localized string
	public String getObjectName();

	public int getAuditId();

	// Non-localized audit name; unsupported unless overridden
	@JsonIgnore
	default String getAuditName() {
		throw new UnsupportedOperationException();
	}

	// localized audit message
	default String getAuditName(final MessageSource messageSource) {
		// Ignores the MessageSource and uses the plain name, so it throws unless one of the two
		// variants is overridden.
		return getAuditName();
	}

	public Map<Integer, String> getAuditAttributes();
}
