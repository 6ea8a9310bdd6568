/*
 * Checked localizable exception with the fixed error code 7418; one constructor attaches a detail
 * string, and the other adds no detail.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class RemoteSTSAuthFailure extends CyviRaLocalizableException {
	private static final long serialVersionUID = 5634240903883161642L;
	
	public RemoteSTSAuthFailure(String errorDetails) {
		super(7418);
		addErrorDetail(errorDetails);
	}
	
	public RemoteSTSAuthFailure() {
		super(7418);
	}
}
