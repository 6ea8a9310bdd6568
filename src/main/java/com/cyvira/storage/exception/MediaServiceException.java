/*
 * Unchecked localizable exception that wraps one prebuilt message; its only constructor fixes the
 * error code at 130.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class MediaServiceException extends CyviRaLocalizableRuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message error detail message
	 */
	public MediaServiceException(CyviRaMessage message) {
		super(130);
		addErrorDetail(message);
	}	
}
