/*
 * Signals a failed CORBA connection as a localizable error with a numeric code. It can also carry
 * a cause, or a message tied to one named attribute that the three-argument constructor records
 * after setting the code.
 */
package com.cyvira.recovery.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Represents Exceptions related to NBARS CORBA connection failures
 *
 */
public class DARSCorbaConnectionException extends CyviRaLocalizableException {	
	private static final long serialVersionUID = 1L;
	public DARSCorbaConnectionException (int errorCode, String attribute, LocalizableMessage attributeError) {
		super(errorCode);
		setAttributeError(attribute, attributeError);
	}

	public DARSCorbaConnectionException(int errorCode) {
		super(errorCode);
	}

	public DARSCorbaConnectionException(int errorCode, Throwable cause) {
		super(errorCode, cause);
	}
}
