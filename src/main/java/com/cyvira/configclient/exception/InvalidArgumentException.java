package com.cyvira.configclient.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * This will be used when we get a invalid request/input in any service layer api calls
 *
 */
public class InvalidArgumentException extends CyviRaLocalizableRuntimeException {
    /**
     * Unchecked, so service methods can throw it without declaring it.
     */
    private static final long serialVersionUID = 3127153808156558772L;

    public InvalidArgumentException(int errorCode) {
	super(errorCode);
    }

    public InvalidArgumentException(int errorCode, CyviRaMessage msg) {
	super(errorCode);
	this.addErrorDetail(msg);
    }

    /**
     * Every message in the list is added as a detail, and the cause is preserved.
     */
    public InvalidArgumentException(int errorCode, List<CyviRaMessage> cyviRaMessages,
	    Throwable cause) {
	super(errorCode, cause);
	this.addErrorDetails(cyviRaMessages);
    }
}
