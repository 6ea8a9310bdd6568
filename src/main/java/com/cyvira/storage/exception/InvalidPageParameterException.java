/*
 * Checked localizable exception for a bad page parameter. The key-only constructor always uses
 * code 8961, while the other takes its code and key arguments from the caller.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableException;

import java.util.List;

public class InvalidPageParameterException extends CyviRaLocalizableException {
	private static final long serialVersionUID = -4900818183419156907L;

	public InvalidPageParameterException(String messageKey) {
		super(8961);
		addErrorDetail(messageKey);
	}
	
	public InvalidPageParameterException(int errorCode, String messageKey, List<String> messageArgs) {
		super(errorCode);
		addErrorDetail(messageKey, messageArgs.toArray(new String[0]));		
	}
}
