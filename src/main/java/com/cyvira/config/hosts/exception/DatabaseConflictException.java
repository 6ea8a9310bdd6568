/*
 * Checked localizable exception that always carries error code 8704 and no details.
 */
package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class DatabaseConflictException extends CyviRaLocalizableException {

	public DatabaseConflictException() {
		super(8704);
	}

}
