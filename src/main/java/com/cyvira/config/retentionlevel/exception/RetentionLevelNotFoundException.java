package com.cyvira.config.retentionlevel.exception;

/**
* Exception indicating a failure in getting the retentionlevels.
*
*/
public class RetentionLevelNotFoundException extends RuntimeException {
	
	/**
	 * Unchecked, so callers need not declare it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param msg the exception message
	 */
	public RetentionLevelNotFoundException(String msg) {
		// Message only; no cause is kept.
		super(msg);
	}

	/**
	 * @param msg   the exception message
	 * @param cause the exception cause
	 */
	public RetentionLevelNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
