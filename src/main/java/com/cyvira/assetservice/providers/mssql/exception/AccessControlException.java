/*
 * A subtype of MssqlAssetException whose four constructors forward their arguments unchanged, so
 * callers can catch it on its own. The constructors that take no errorCode leave getErrorCode()
 * returning null.
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class AccessControlException extends MssqlAssetException {
	
	public AccessControlException(CyviRaMessage errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
	
	public AccessControlException(CyviRaMessage errorMessage, Throwable cause, String errorCode) {
		super(errorMessage, cause, errorCode);
	}
	
	public AccessControlException(CyviRaMessage errorMessage) {
		super(errorMessage);
	}
	
	public AccessControlException(CyviRaMessage errorMessage, String errorCode) {
		super(errorMessage, errorCode);
	}

}
