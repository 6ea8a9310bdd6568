/*
 * Checked localizable exception with default code 130. Every constructor except the no-argument
 * one attaches one error detail. The (msgKey, errorCode) and (errCode, message) forms replace the
 * code.
 */
package com.cyvira.security.rbac.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class LoopbackRedirectionException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;
	
	public LoopbackRedirectionException() {
		super(130);
	}
	public LoopbackRedirectionException(String msgKey) {
		super(130);
		addErrorDetail(msgKey);
	}

	public LoopbackRedirectionException(String msgKey, int errorCode) {
		super(errorCode);
		addErrorDetail(msgKey);
	}

	public LoopbackRedirectionException(final int errCode, final CyviRaMessage message) {
		super(errCode);
		addErrorDetail(message);
	}

	public LoopbackRedirectionException(final CyviRaMessage message) {
		super(130);
		addErrorDetail(message);
	}

}
