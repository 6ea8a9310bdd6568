package com.cyvira.security.cacertificate.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * CaCertNotFoundException is used when
 * a CA certificate is not present on the trust store.
 *
 */
public class CaCertNotFoundException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the error code and attaches the message as an error detail for the missing
	 * certificate.
	 */
	public CaCertNotFoundException(int errorCode, CyviRaMessage errorMsg) {
		super(errorCode);
		addErrorDetail(errorMsg);
	}

	public CaCertNotFoundException(int errorCode) {
		super(errorCode);
	}
}
