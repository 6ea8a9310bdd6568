/*
 * Checked localizable exception with no default code: each constructor takes one, plus either a
 * message key with varargs arguments or a list of prebuilt messages.
 */
package com.cyvira.security.rbac.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

public class SSOAuthenticationException extends CyviRaLocalizableException {
    
	private static final long serialVersionUID = 1L;

	public SSOAuthenticationException(int errorCode, String msgkey, String... args) {
		super(errorCode);
		addErrorDetail(msgkey, args);
	}
	
	public SSOAuthenticationException(int errorCode, List<CyviRaMessage> messages) {
		super(errorCode);
		addErrorDetails(messages);
	}
}
