/*
 * Unchecked exception pairing an integer error code with a message, which is stored separately and
 * also passed to RuntimeException, so getMessage returns the same text.
 */
package com.cyvira.cloud.exception;

public class ServiceLayerException extends RuntimeException {
	
	private static final long serialVersionUID = -2456193563707985891L;
	private final int errCode;
	private final String errorMessage;
	
	
	public ServiceLayerException(int errorCode, String errorMessage)
	{
		super(errorMessage);
		this.errCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public int getErrorCode()
	{
		return this.errCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
