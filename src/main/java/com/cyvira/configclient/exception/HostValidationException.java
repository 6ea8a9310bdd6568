/*
 * Localizable exception for host validation errors, built from a numeric message id alone or with
 * one extra localizable detail message.
 */
package com.cyvira.configclient.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class HostValidationException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 8335235094982996315L;

	public HostValidationException(int messageId) {
		super(messageId);
	}

	/**
	 * @param errorCode
	 * @param msg
	 */
	public HostValidationException(int errorCode, LocalizableMessage msg) {
		// The code becomes the exception's own message id, and msg is appended as a separate
		// detail.
		super(errorCode);
		this.addErrorDetail(msg);
	}

}
