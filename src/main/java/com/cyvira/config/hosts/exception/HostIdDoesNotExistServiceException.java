package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception to be thrown when no host with the given host ID exists.
 */
public class HostIdDoesNotExistServiceException extends CyviRaLocalizableException {

	/**
	 * Shares error code 8720 with the UUID lookup, so only the detail key tells the two apart.
	 */
	public HostIdDoesNotExistServiceException(String hostId) {
		super(8720);
		this.addErrorDetail("host.error.peerhostinfo.hostid.NotExist", new String[] { hostId });
	}

}
