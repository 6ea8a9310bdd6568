/*
 * Carries fixed error code 8804 with a message; the vCenter handler answers it with HTTP 400.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class InvalidVcenterFileException extends NBException {

    private static final long serialVersionUID = -6904928497592373227L;

	public InvalidVcenterFileException(String message) {
		super(8804, message);
    }

}
