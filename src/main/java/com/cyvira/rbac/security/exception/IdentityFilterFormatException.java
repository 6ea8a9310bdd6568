/*
 * Checked exception with code 8961 and an optional message-key detail; controller advice answers
 * it with 400.
 */
package com.cyvira.rbac.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class IdentityFilterFormatException extends CyviRaLocalizableException{
	
	private static final long serialVersionUID = -326820215417066455L;

	public IdentityFilterFormatException() {
		super(8961);
	}

	public IdentityFilterFormatException(String msgKey) {
		super(8961);
		this.addErrorDetail(msgKey);
	}

}
