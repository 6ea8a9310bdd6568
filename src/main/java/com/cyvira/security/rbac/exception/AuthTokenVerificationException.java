/*
 * Checked localizable exception for token verification failures. Constructors without an explicit
 * code use 160. Every constructor but the no-argument one attaches one error detail, from a
 * message key, a key with arguments, or a prebuilt message.
 */
package com.cyvira.security.rbac.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class AuthTokenVerificationException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;
	
	public AuthTokenVerificationException() {
		super(160);
	}
	public AuthTokenVerificationException(String msgKey) {
		super(160);
		addErrorDetail(msgKey);
	}

	/**
	 * Replaces the default 160 with the caller's code.
	 */
	public AuthTokenVerificationException(String msgKey, int errorCode) {
		super(errorCode);
		addErrorDetail(msgKey);
	}

	public AuthTokenVerificationException(String msgKey, String[] args) {
		super(160);
		addErrorDetail(msgKey, args);
	}

	public AuthTokenVerificationException(final int errCode, final CyviRaMessage message) {
		super(errCode);
		addErrorDetail(message);
	}

	public AuthTokenVerificationException(final CyviRaMessage message) {
		super(160);
		addErrorDetail(message);
	}
}
