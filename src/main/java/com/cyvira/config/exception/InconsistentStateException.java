/*
 * Checked exception carrying only a message, for data found in an inconsistent state.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class InconsistentStateException extends NBException {

	public InconsistentStateException(String string) {
		super(string);
	}

}
