/*
 * Base checked exception for the provider, carrying a list of CyviRaMessage details and an
 * optional string error code. Each constructor adds exactly one detail, and callers turn the list
 * into text with getLocalizedErrorDetails, which keeps the list order.
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.context.MessageSource;

public class MssqlAssetException extends Exception {
	
	private List<CyviRaMessage> errorDetails = new LinkedList<>();
	
	private String errorCode;
	
	protected MssqlAssetException(CyviRaMessage errorDetail, Throwable cause) {
		// Passing only the cause makes Throwable's own message the cause's toString(). The detail
		// message is kept only in errorDetails.
		super(cause);
		errorDetails.add(errorDetail);
	}

	protected MssqlAssetException(CyviRaMessage errorDetail) {
		errorDetails.add(errorDetail);
	}

	protected MssqlAssetException(CyviRaMessage errorDetail, String errorCode) {
		errorDetails.add(errorDetail);
		this.errorCode = errorCode;
	}

	protected MssqlAssetException(CyviRaMessage errorDetail, Throwable cause, String errorCode) {
		super(cause);
		errorDetails.add(errorDetail);
		this.errorCode = errorCode;
	}
	
	/**
	 * Returns the live list, so a subclass can append more details after construction.
	 */
	protected List<CyviRaMessage> getErrorDetails() {
		return this.errorDetails;
	}
	
	public List<String> getLocalizedErrorDetails(MessageSource messageSource, Locale locale) {
		return this.errorDetails.stream()
			.map((message) -> message.getLocalizedMessage(messageSource, locale))
			.collect(Collectors.toList());
	}
	
	public String getErrorCode() {
		return this.errorCode;
	}

}
