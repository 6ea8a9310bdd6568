/*
 * Unchecked localizable exception whose error code is supplied entirely by the caller.
 */
package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class InvalidInputParameterException extends CyviRaLocalizableRuntimeException {

	public InvalidInputParameterException(int errCode) {
		super(errCode);

	}
}
