/*
 * Unchecked exception that carries a numeric error code alongside its message; the message is kept
 * in its own field and is also passed to RuntimeException.
 */
package com.cyvira.cloud.exception;

public class InvalidInputException extends RuntimeException
{
	private static final long serialVersionUID = -2456193563707985891L;
	private final int errorCode;
	private final String detailedMessage;

	public InvalidInputException(int code, String detailedMessage) {
		super(detailedMessage);
		this.errorCode = code;
		this.detailedMessage = detailedMessage;
	}
	/**
	 * When no code is given, the error code is set to 0.
	 */
	public InvalidInputException(String detailedMessage) {
		super(detailedMessage);
		this.errorCode = 0;
		this.detailedMessage = detailedMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDetailedMessage() {
		return detailedMessage;
	}

}
