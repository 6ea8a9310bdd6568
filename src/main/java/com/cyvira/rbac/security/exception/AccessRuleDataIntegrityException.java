package com.cyvira.rbac.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * This exception is thrown when invalid access rule is used in the request.
 *
 */
public class AccessRuleDataIntegrityException extends CyviRaLocalizableException {
	
	private static final long serialVersionUID = -1604928557804887530L;

	/**
	 * Carries error code 8017; the handler below maps this exception to HTTP 400.
	 */
	public AccessRuleDataIntegrityException() {
		super(8017);
	}

	/**
	 * The message key is added as an error detail under the same code.
	 */
	public AccessRuleDataIntegrityException(String msgKey) {
		super(8017);
		this.addErrorDetail(msgKey);		
	}
}
