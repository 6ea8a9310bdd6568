/*
 * A MssqlAssetException subtype with the same four forwarding constructors as its siblings. When
 * no errorCode argument is given, getErrorCode() returns null.
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class EntityNotFoundException extends MssqlAssetException {
	
	public EntityNotFoundException(CyviRaMessage errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
	
	public EntityNotFoundException(CyviRaMessage errorMessage) {
		super(errorMessage);
	}
	
	public EntityNotFoundException(CyviRaMessage errorMessage, Throwable cause, String errorCode) {
		super(errorMessage, cause, errorCode);
	}
	
	public EntityNotFoundException(CyviRaMessage errorMessage, String errorCode) {
		super(errorMessage, errorCode);
	}
}
