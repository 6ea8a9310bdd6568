/*
 * Unchecked localizable exception for replication target errors. It is built from an error code
 * alone, a code with a message key, or a code with a key and arguments, or it rewraps another
 * instance.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

import java.util.List;

public class ReplicationTargetException extends CyviRaLocalizableRuntimeException {
	private static final long serialVersionUID = 643266492250542076L;
	
	public ReplicationTargetException(int errorCode) {
		super(errorCode);
	}

	public ReplicationTargetException(int errorCode, String messageKey) {
		super(errorCode);
		addErrorDetail(messageKey);
	}

	public ReplicationTargetException(int errorCode, String messageKey, List<String> messageArgs) {
		super(errorCode);
		addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
	}
	
	/**
	 * Copies only e's error details; the new errorCode replaces e's code, and e is not passed on
	 * as the cause.
	 */
	public ReplicationTargetException(int errorCode, ReplicationTargetException e) {
		super(errorCode);
		addErrorDetails(e.getErrorDetails());
	}
}
