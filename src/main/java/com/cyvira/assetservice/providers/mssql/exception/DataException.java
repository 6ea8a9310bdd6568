/*
 * A MssqlAssetException subtype whose four constructors pass the message, the optional cause and
 * the optional errorCode straight to the base class. The error code stays null unless one is
 * given.
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class DataException extends MssqlAssetException {
	
	public DataException(CyviRaMessage errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
	
	public DataException(CyviRaMessage errorMessage) {
		super(errorMessage);
	}
	
	public DataException(CyviRaMessage errorMessage, Throwable cause, String errorCode) {
		super(errorMessage, cause, errorCode);
	}
	
	public DataException(CyviRaMessage errorMessage, String errorCode) {
		super(errorMessage, errorCode);
	}
	
	
	
}
