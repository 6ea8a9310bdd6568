/*
 * Checked exception for credential errors that carries only an error code.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class EmmCredentialException extends NBException {

	private static final long serialVersionUID = 9153474259325987078L;

	public EmmCredentialException(int errorCode) {
		super(errorCode);
	}
}
