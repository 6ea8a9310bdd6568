package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception to be thrown when no host with the given UUID exists.
 */
public class UUIDDoesNotExistServiceException extends CyviRaLocalizableException {

	/**
	 * Shares code 8720 with the host-ID lookup; the detail key names the UUID case.
	 */
	public UUIDDoesNotExistServiceException(String uuid) {
		super(8720);
		this.addErrorDetail("host.error.emmhost.uuid.NotExist", new String[] { uuid });
	}

}
