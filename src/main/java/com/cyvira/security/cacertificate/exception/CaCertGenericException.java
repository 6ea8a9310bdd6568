/*
 * Localizable error for general CA certificate failures. It carries an error code and, when built
 * with the two-argument constructor, one message added as an error detail.
 */
package com.cyvira.security.cacertificate.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * CaCertGenericException is used when
 * exception occurred.
 *
 */
public class CaCertGenericException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;

	public CaCertGenericException(int errorCode, CyviRaMessage errorMsg) {
		super(errorCode);
		addErrorDetail(errorMsg);
	}

	public CaCertGenericException(int errorCode) {
		super(errorCode);
	}
}
