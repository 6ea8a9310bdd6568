package com.cyvira.rbac.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * This exception is thrown when operation is operating on non-existent resource. 
 *
 */
public class NoEntityFoundException extends CyviRaLocalizableRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Code 227; the handler below maps this exception to HTTP 404.
	 */
	public NoEntityFoundException() {
		super(227);
	}

	public NoEntityFoundException(String msgKey) {
		super(227);
		this.addErrorDetail(msgKey);
	}
}
