/*
 * A MssqlAssetException subtype whose constructors forward unchanged. A value such as
 * ErrorCode.INVALID_ARG_ERROR can be attached as errorCode and read back through getErrorCode().
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class InvalidArgumentException extends MssqlAssetException {
	
	public InvalidArgumentException(CyviRaMessage errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
	
	public InvalidArgumentException(CyviRaMessage errorMessage, Throwable cause, String errorCode) {
		super(errorMessage, cause, errorCode);
	}
	
	public InvalidArgumentException(CyviRaMessage errorMessage) {
		super(errorMessage);
	}
	
	public InvalidArgumentException(CyviRaMessage errorMessage, String errorCode) {
		super(errorMessage, errorCode);
	}

}
