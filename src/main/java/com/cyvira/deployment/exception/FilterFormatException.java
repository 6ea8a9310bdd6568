/*
 * A localizable exception with error code 130 that stores its message through addErrorDetail. It
 * extends CyviRaLocalizableException directly, not NBDeploymentException.
 */
package com.cyvira.deployment.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class FilterFormatException extends CyviRaLocalizableException {
	private static final long serialVersionUID = 1L;

	public FilterFormatException(CyviRaMessage msg) {
		super(130);
		addErrorDetail(msg);
	}
	
	public FilterFormatException(CyviRaMessage msg, Throwable cause) {
		super(130, cause);
		addErrorDetail(msg);
	}
}
