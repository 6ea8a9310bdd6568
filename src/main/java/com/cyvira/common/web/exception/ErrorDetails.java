/*
 * Mutable error payload holding a numeric code, a message, messages keyed by attribute name,
 * free-text detail lines and per-file upload errors. Each constructor sets the code and message
 * plus some of the collections, and any collection not passed keeps its empty default. Getters and
 * setters hand out and store the same references without copying.
 */
package com.cyvira.common.web.exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorDetails {
	/**
	 * Stays zero until a constructor or setErrorCode assigns it.
	 */
	private int errorCode = 0;
	private String errorMessage;
	/**
	 * The collection defaults are empty and non-null, but a constructor or setter that receives
	 * null replaces them with null.
	 */
	private Map<String, String> attributeErrors = new HashMap<>();
	private List<String> details = new ArrayList<>();
	private List<FileUploadErrorDetails> fileUploadErrors = new ArrayList<>();

	public ErrorDetails() {
		super();
	}

	/**
	 * Only code and message are set, so all three collections stay empty.
	 */
	public ErrorDetails(final int errorCode, final String errorMessage) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public ErrorDetails(final int errorCode, final String errorMessage,
			final Map<String, String> attributeErros) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		// The caller's map is stored as given, so later changes to it show up in this object.
		this.attributeErrors = attributeErros;
	}
	
	public ErrorDetails(final int errorCode, final String errorMessage, final List<FileUploadErrorDetails> fileUploadErros) {
        super();
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.fileUploadErrors = fileUploadErros;
    }

	public ErrorDetails(final int errorCode, final String errorMessage,
			final Map<String, String> attributeErros, final List<String> details) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.attributeErrors = attributeErros;
		this.details = details;
	}

	public ErrorDetails(final int errorCode, final String errorMessage,
			final Map<String, String> attributeErros, final List<String> details,
			final List<FileUploadErrorDetails> fileUploadErros) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.attributeErrors = attributeErros;
		this.details = details;
		this.fileUploadErrors = fileUploadErros;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Map<String, String> getAttributeErrors() {
		return attributeErrors;
	}

	/**
	 * With the getErrorDetails and setErrorDetails pair, the bean property is named errorDetails,
	 * not details.
	 */
	public List<String> getErrorDetails() {
		return details;
	}

	public List<FileUploadErrorDetails> getFileUploadErrors() {
        return fileUploadErrors;
    }

	public void setErrorCode(int code) {
		errorCode = code;
	}

	public void setErrorMessage(String msg) {
		errorMessage = msg;
	}

	public void setAttributeErrors(Map<String, String> attributeError) {
		attributeErrors = attributeError;
	}

	public void setErrorDetails(List<String> errorDetails) {
		details = errorDetails;
	}

	public void setFileUploadErrors(List<FileUploadErrorDetails> fileUploadErrorDetails) {
        this.fileUploadErrors = fileUploadErrorDetails;
    }
	
	
	
	
}
