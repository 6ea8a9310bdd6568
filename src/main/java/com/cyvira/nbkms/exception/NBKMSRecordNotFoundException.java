/*
 * Exception for a record lookup that found nothing, carrying a numeric status code. Each
 * constructor passes the status code (and, where given, a log message) to the localizable base
 * class. All but the status-only form then add one error detail, built from a key, a key with
 * arguments, or a prepared LocalizableMessage.
 */
package com.cyvira.nbkms.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NBKMSRecordNotFoundException extends CyviRaLocalizableException {
    /**
     * A fixed value keeps serialized instances compatible across recompiles. It is one higher than
     * the server exception's value.
     */
    private static final long serialVersionUID = 33900592550237112L;

    public NBKMSRecordNotFoundException(int statusCode) {
	// Only the status code is set here, and no error detail is added.
	super(statusCode);
    }

    public NBKMSRecordNotFoundException(int statusCode, String localizedKey, String logMsgStr) {
	super(statusCode, logMsgStr);
	this.addErrorDetail(localizedKey);
    }

    public NBKMSRecordNotFoundException(int statusCode, String localizedKey,
	    String[] messageArgs, String logMsgStr) {
	super(statusCode, logMsgStr);
	// messageArgs is handed to addErrorDetail unchanged, together with the key.
	this.addErrorDetail(localizedKey, messageArgs);
    }

    public NBKMSRecordNotFoundException(int statusCode,
	    LocalizableMessage localizableErr, String logMsgStr) {
	super(statusCode, logMsgStr);
	this.addErrorDetail(localizableErr);
    }

    /**
     * @return Message localized in respective languages.
     */
    public String getLocalizedMsg() {
	return this.getLocalizedMessage();
    }
}
