package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * Exception to be thrown when a host with the given name already exists.
 */
public class HostAlreadyExistsServiceException extends CyviRaLocalizableRuntimeException {

	private String uuid;

	/**
	 * The uuid is kept so callers can point at the existing host instead of just rejecting the
	 * request.
	 */
	public HostAlreadyExistsServiceException(String hostname, String uuid) {
		super(8702);
		this.uuid = uuid;
		// The hostname is the single argument to the localized message.
		this.addErrorDetail("host.error.emmhost.hostname.Exist", new String[] { hostname });

	}

	public String getUuid() {
		return uuid;
	}

}
