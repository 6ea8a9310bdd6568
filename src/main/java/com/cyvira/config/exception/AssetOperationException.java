/*
 * Checked exception for asset operations. It stores its own error code, a message, an optional
 * default message and a map of string details. Constructors that take no details create an empty
 * map.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.HashMap;
import java.util.Map;

/**
 * Exception class for asset operations
 */
public class AssetOperationException extends NBException {

	private static final long serialVersionUID = 718911505189084427L;
	private final int errorCode;
	private final String errorMessage;
	private final Map<String, String> details;
	/**
	 * Not final, and stays null unless a constructor that takes a default message is used.
	 */
	private String defaultErrorMessage;
  
    public AssetOperationException(String errorMessage) {
		super(errorMessage);
		// Only this constructor fixes the code at 130. The others take the code from the caller.
		this.errorCode = 130; //defaulting error code to 130
		this.errorMessage = errorMessage;
		this.details = new HashMap<>();
	}

	public AssetOperationException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.details = new HashMap<>();
	}
	
    /**
     * Details start as an empty mutable map, so getDetails never returns null through this path.
     */
    public AssetOperationException(int errorCode, String errorMessage, String defaultErrorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.defaultErrorMessage = defaultErrorMessage;
        this.details = new HashMap<>();
    }

	public AssetOperationException(int errCode, String errorMessage, String defaultErrorMessage,
			Map<String, String> details) {
		super(errorMessage);
		this.errorCode = errCode;
		this.errorMessage = errorMessage;
		// The caller's map is stored by reference without a copy. A null argument makes getDetails
		// return null.
		this.details = details;
		this.defaultErrorMessage = defaultErrorMessage;
	}

	/**
	 * Overrides the base class code with the value stored here. For example, new
	 * AssetOperationException("x") reports 130.
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the details
	 */
	public Map<String, String> getDetails() {
		return details;
	}

	/**
	 * @return the default errorMessage
	 */
	public String getDefaultErrorMessage() {
		return defaultErrorMessage;
	}

}
