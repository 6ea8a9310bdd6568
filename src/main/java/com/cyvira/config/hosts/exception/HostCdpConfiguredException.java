/*
 * Checked localizable exception raised with error code 8742 that records no error details.
 */
package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class HostCdpConfiguredException extends CyviRaLocalizableException {

	public HostCdpConfiguredException(String uuid) {
		super(8742);
	}

}
