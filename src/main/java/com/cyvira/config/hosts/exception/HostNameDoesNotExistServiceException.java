package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception to be thrown when no host with the given name exists.
 */
public class HostNameDoesNotExistServiceException extends CyviRaLocalizableException {

	/**
	 * The hostname is passed as the single argument to the localized not-found message.
	 */
	public HostNameDoesNotExistServiceException(String hostname) {
		super(8701);
		this.addErrorDetail("host.error.emmhost.hostname.NotExist", new String[] { hostname });
	}

}
