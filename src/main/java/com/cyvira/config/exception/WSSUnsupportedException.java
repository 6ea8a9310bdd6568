/*
 * Signals an unsupported WSS case by passing only a numeric error code to NBException.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class WSSUnsupportedException extends NBException {

	private static final long serialVersionUID = 2041677012028103177L;

	public WSSUnsupportedException(int errorCode) {
		super(errorCode);
	}

}
