/*
 * Checked exception for certificate management failures. It carries an error code and can attach
 * one localizable message as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.i18n.message.LocalizableMessage;

public class CertificateManagementException extends NBException {

	private static final long serialVersionUID = 1239769787064685997L;
	
	public CertificateManagementException(int errorCode) {
		super(errorCode);
	}

	public CertificateManagementException(int errorCode, LocalizableMessage localizableMessage) {
		// The code is set first, then the message is added as a detail rather than used as the
		// exception text.
		super(errorCode);
		this.addErrorDetail(localizableMessage);
	}

}
