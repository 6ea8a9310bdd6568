/*
 * Connection failure carrying a numeric error code, with an optional message and cause, all passed
 * to the localizable base class; encryptString throws it with code 130.
 */
package com.cyvira.emminterface.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class NBConnectionException extends CyviRaLocalizableRuntimeException {
	
	public NBConnectionException(int errorCode) {
		super(errorCode);
	}
	
	public NBConnectionException (int errorCode, Throwable cause) {
		super(errorCode, cause);
	}
	
	public NBConnectionException(int errorCode, String exceptionMessage) {
		super(errorCode, exceptionMessage);
	}

	public NBConnectionException(int errorCode, String exceptionMessage, Throwable cause) {
		super(errorCode, exceptionMessage, cause);
	}
}
