/*
 * Checked exception with code 8706 that attaches a localizable message, built from the given key,
 * to the named attribute.
 */
package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class MissingRequiredFieldException extends CyviRaLocalizableException {

	public MissingRequiredFieldException(String attributeName, String errorMessageKey) {
		super(8706);

		LocalizableMessage errorMsg = new LocalizableMessage(errorMessageKey);
		this.setAttributeError(attributeName, errorMsg);

	}
}
