package com.cyvira.config.retentionlevel.exception;

/**
* Exception indicating a failure in getting the retentionlevels.
*
*/

public class RetentionLevelServiceException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg the exception message
	 */
	public RetentionLevelServiceException(String msg) {
		// Unchecked; it wraps mapper failures from the converter.
		super(msg);
	}

	/**
	 * @param msg   the exception message
	 * @param cause the exception cause
	 */
	public RetentionLevelServiceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
