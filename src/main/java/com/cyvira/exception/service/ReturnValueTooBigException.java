package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

/* This exception will be thrown upon trying to fetch too many items.
 */
public class ReturnValueTooBigException extends CyviRaLocalizableRuntimeException {

	/**
	 * This uses the generic code 130 together with the given detail.
	 */
	public ReturnValueTooBigException(CyviRaMessage errorDetail) {
		super(130);
		addErrorDetail(errorDetail);
	}

	/**
	 * Only the code is set here; no detail is attached.
	 */
	public ReturnValueTooBigException(int statusCode) {
		super(statusCode);
	}

}
