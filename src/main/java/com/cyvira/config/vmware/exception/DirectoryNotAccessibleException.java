/*
 * Carries only a message; the vCenter handler has no mapping specific to it.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class DirectoryNotAccessibleException extends NBException {
	public DirectoryNotAccessibleException(String message) {
		super(message);
	}
}
