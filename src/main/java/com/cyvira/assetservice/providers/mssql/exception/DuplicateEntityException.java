/*
 * A distinct MssqlAssetException subtype that callers can catch separately. Each constructor
 * forwards to the base class, and a code such as ErrorCode.DUPLICATE_ENTITY_ERROR may be supplied
 * as errorCode.
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class DuplicateEntityException extends MssqlAssetException {
	
	public DuplicateEntityException(CyviRaMessage errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
	
	public DuplicateEntityException(CyviRaMessage errorMessage, Throwable cause, String errorCode) {
		super(errorMessage, cause, errorCode);
	}
	
	public DuplicateEntityException(CyviRaMessage errorMessage) {
		super(errorMessage);
	}
	
	public DuplicateEntityException(CyviRaMessage errorMessage, String errorCode) {
		super(errorMessage, errorCode);
	}
	
}
