/*
 * Test double for Spring's MessageSource, whose messages are registered by hand through setMessage
 * into two maps: one keyed by resolvable, one by code.
 */
package com.cyvira.i18n.testutil.messages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;

public class MockMessageSource implements MessageSource {

	private Map<MessageSourceResolvable, String> resolvableMap = new HashMap<MessageSourceResolvable, String>();
	private Map<String, String> codeMap = new HashMap<String, String>();
	
	/**
	 * The lookup uses the resolvable's equals and hashCode, ignores the locale, and returns null
	 * when nothing was registered.
	 */
	public String getMessage(MessageSourceResolvable resolvable, Locale locale) {
		return resolvableMap.get(resolvable);
	}

	public String getMessage(String code, Object[] args, Locale locale) {
		return getMessage(code, args, null, locale);
	}

	/**
	 * Arguments and locale are ignored and the stored text is returned unformatted. An unknown
	 * code falls back to the default message, then to the code itself.
	 */
	public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
		String message = codeMap.get(code);
		if (message == null) {
			if (defaultMessage != null) {
				message = defaultMessage;
			} else {
				message = code;
			}
		}
		return message;
	}
	
	public void setMessage(MessageSourceResolvable resolvable, String message) {
		resolvableMap.put(resolvable, message);
	}
	
	public void setMessage(String code, String message) {
		codeMap.put(code, message);
	}
	
	/**
	 * Numeric codes are stored as decimal text, so setMessage(42, m) is found by getMessage("42",
	 * ...).
	 */
	public void setMessage(int code, String message) {
		setMessage(String.valueOf(code), message);
	}
}
