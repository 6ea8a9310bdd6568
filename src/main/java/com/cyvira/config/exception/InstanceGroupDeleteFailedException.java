/*
 * Checked exception for a failed instance group delete. It carries an error code and can attach
 * one localizable message as a detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class InstanceGroupDeleteFailedException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;

	public InstanceGroupDeleteFailedException(int errorCode) {
		super(errorCode);
	}
	
	public InstanceGroupDeleteFailedException(int errorCode, CyviRaMessage cyviRaMessage) {
		super(errorCode);
		this.addErrorDetail(cyviRaMessage);
	}
	/**
	 * Without an explicit code, 1915 is used and the message is attached as a detail.
	 */
	public InstanceGroupDeleteFailedException(CyviRaMessage cyviRaMessage) {
		super(1915);
		this.addErrorDetail(cyviRaMessage);
	}
}
