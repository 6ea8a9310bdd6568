/*
 * Checked exception carrying a numeric code plus a localized and a detailed message, which
 * getMessage folds into one text.
 */
package com.cyvira.security.exception;

public class ApplianceGenericException extends Exception {

	private static final long serialVersionUID = 33900592550237057L;
	protected int errorCode;
	private final String localizedMsg;
	private final String additionalMsg;

	public ApplianceGenericException() {
		errorCode = 0;
		localizedMsg = "";
		additionalMsg = "";
	}

	public ApplianceGenericException(final int statusCode, String localizedMsg, String additionalMsg) {
		errorCode = statusCode;
		this.localizedMsg = localizedMsg;
		this.additionalMsg = additionalMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Ignores the superclass message. Code 5 with messages a and b gives Status Code:5 ,localized
	 * message:a ,detailed message:b.
	 */
	@Override
	public String getMessage() {
		String msg = "Status Code:" + errorCode + " ," + "localized message:" + localizedMsg + " ,"
				+ "detailed message:" + additionalMsg;
		return msg;
	}
}
