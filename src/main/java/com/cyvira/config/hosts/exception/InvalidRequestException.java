/*
 * Checked localizable exception that describes a bad request in one of three ways: a message key
 * with its values, a raw payload, or a message tied to one attribute.
 */
package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class InvalidRequestException extends CyviRaLocalizableException {

	public InvalidRequestException(String errorMessageKey, String[] validValues) {
		super(8708);
		this.addErrorDetail(errorMessageKey, validValues);
	}

	/**
	 * Only this form uses code 8961; the other two constructors share 8708.
	 */
	public InvalidRequestException(String payload) {
		super(8961);
		this.addErrorDetail(payload);
	}

	public InvalidRequestException(String attributeName, String errorMessage) {
		super(8708);

		LocalizableMessage errorMsg = new LocalizableMessage(errorMessage);
		this.setAttributeError(attributeName, errorMsg);
	}

}
