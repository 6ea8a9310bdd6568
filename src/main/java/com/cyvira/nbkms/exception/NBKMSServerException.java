/*
 * Exception for key management server failures, built the same way as the record-not-found
 * exception. A status code and an optional log message go to the localizable base class, followed
 * by at most one error detail.
 */
package com.cyvira.nbkms.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * CyviRa Key Management Server exception.
 */
public class NBKMSServerException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 33900592550237111L;

    public NBKMSServerException(int statusCode) {
	// This is the only constructor that adds no error detail.
	super(statusCode);
    }

    public NBKMSServerException(int statusCode, String localizedKey, String logMsgStr) {
	super(statusCode, logMsgStr);
	this.addErrorDetail(localizedKey);
    }

    public NBKMSServerException(int statusCode, String localizedKey,
	    String[] messageArgs, String logMsgStr) {
	super(statusCode, logMsgStr);
	// The key and its messageArgs go to addErrorDetail together after the base class is
	// initialised.
	this.addErrorDetail(localizedKey, messageArgs);
    }

    public NBKMSServerException(int statusCode,
	    LocalizableMessage localizableErr, String logMsgStr) {
	super(statusCode, logMsgStr);
	this.addErrorDetail(localizableErr);
    }

    /**
     * @return Message localized in respective languages.
     */
    public String getLocalizedMsg() {
	// The method only delegates to getLocalizedMessage, so the text is whatever the base class or
	// Throwable supplies.
	return this.getLocalizedMessage();
    }
}
