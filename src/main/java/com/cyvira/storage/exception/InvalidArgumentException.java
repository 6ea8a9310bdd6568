/*
 * Unchecked localizable exception for invalid input, built from an error code plus one message
 * key, a key with arguments, or a list of prebuilt messages.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

public class InvalidArgumentException extends CyviRaLocalizableRuntimeException {

	private static final long serialVersionUID = 3127153808156558772L;

	public InvalidArgumentException(int errorCode, String messageKey) {
		super(errorCode);
		addErrorDetail(messageKey);
	}
	
	/**
	 * The argument list is converted to a String array for the key; passing a null list throws
	 * NullPointerException.
	 */
	public InvalidArgumentException(int errorCode, String messageKey, List<String> messageArgs) {
		super(errorCode);
		addErrorDetail(messageKey, messageArgs.toArray(new String[0]));		
	}
	
	public InvalidArgumentException(int errorCode, List<CyviRaMessage> details) {
		super(errorCode);
		addErrorDetails(details);
	}
}
