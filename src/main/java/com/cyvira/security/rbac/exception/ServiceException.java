/*
 * Checked localizable exception defaulting to code 130. The no-argument form attaches no detail.
 * The others attach one from a key or a prebuilt message, and two of them accept a custom code.
 */
package com.cyvira.security.rbac.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ServiceException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;
	
	public ServiceException() {
		super(130);
	}
	public ServiceException(String msgKey) {
		super(130);
		addErrorDetail(msgKey);
	}

	public ServiceException(String msgKey, int errorCode) {
		super(errorCode);
		addErrorDetail(msgKey);
	}

	public ServiceException(final int errCode, final CyviRaMessage message) {
		super(errCode);
		addErrorDetail(message);
	}

	public ServiceException(final CyviRaMessage message) {
		super(130);
		addErrorDetail(message);
	}

}
