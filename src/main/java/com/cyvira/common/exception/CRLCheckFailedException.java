package com.cyvira.common.exception;

/**
 * 
 * Thrown when CRL call fails.
 * 
 */
public class CRLCheckFailedException extends NBException {
	/**
	 * errMsg duplicates the message passed to super, so getErrorMessage() and getMessage() return
	 * the same text.
	 */
	private static final long serialVersionUID = -7926077263663987388L;
	
	/**
	 * Integer error code
	 * 
	 */
	private final int errCode;
	
	/**
	 * 
	 * String error message
	 * 
	 */
	private final String errMsg;

	/**
	 * Constructor
	 * 
	 * @param errorCode
	 *            Integer error code
	 * @param errorMessage
	 *            String  error message
	 */
	public CRLCheckFailedException(int errorCode, String errorMessage) {
		// Stores the message both in the superclass and in errMsg.
		super(errorMessage);
		this.errCode = errorCode;
		this.errMsg = errorMessage;
	}


	
	/**
	 * Get error code
	 * 
	 * @return integer error code
	 */
	public int getErrorCode() {
		return this.errCode;
	}
	
	/**
	 *  Get error message
	 *  
	 * @return String error message
	 */
	public String getErrorMessage() {
		return this.errMsg;
	}
}
