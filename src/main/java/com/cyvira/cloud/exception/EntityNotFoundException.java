package com.cyvira.cloud.exception;

/**
 * 
 * Entity not found exception with specific error messages.
 */
public class EntityNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -7926077263663987338L;

	private final int errCode;

	private final String errorMessage;


	/**
	 * 
	 * @param errorCode
	 * @param errorMessage
	 */
	public EntityNotFoundException(final int errorCode, final String errorMessage) {
		// Passing the message to super lets getMessage return the same text as getErrorMessage.
		super(errorMessage);
		this.errCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return this.errCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
