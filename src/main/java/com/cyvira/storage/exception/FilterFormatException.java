/*
 * Checked localizable exception for a malformed filter. Each constructor sets an error code and
 * then attaches one detail, which is a message key, a prebuilt message, or a key with its
 * arguments.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

public class FilterFormatException extends CyviRaLocalizableException {
	private static final long serialVersionUID = -326820215417066455L;

	/**
	 * The two constructors that take no error code use 9401.
	 */
	public FilterFormatException(String messageKey) {
		super(9401);
		addErrorDetail(messageKey);
	}
	
	public FilterFormatException(CyviRaMessage message) {
		super(9401);
		addErrorDetail(message);
	}

	public FilterFormatException(int errorCode, String messageKey) {
		super(errorCode);
		addErrorDetail(messageKey);
	}
	
	public FilterFormatException(int errorCode, String messageKey, List<String> messageArgs) {
		super(errorCode);
		addErrorDetail(messageKey, messageArgs.toArray(new String[0]));		
	}
}
