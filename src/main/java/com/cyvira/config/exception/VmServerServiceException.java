/*
 * Wraps a numeric error code in a localizable runtime exception and can also attach one
 * localizable detail message.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

public class VmServerServiceException extends CyviRaLocalizableRuntimeException {

    /**
     * serial version UID.
     */
    private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 */
	public VmServerServiceException(final int errorCode, final LocalizableMessage localizableErrorDetails) {
		super(errorCode);
		// This runs after the code is set, because the super call must come first; the detail is
		// added through addErrorDetail.
		addErrorDetail(localizableErrorDetails);
	}
	
	/**
	 * Constructor
	 */
	public VmServerServiceException(final int errorCode) {
		super(errorCode);
	}

}
