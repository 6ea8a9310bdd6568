/*
 * Checked exception defaulting to code 227, with constructors that add a caller code, one detail,
 * a list of details, a cause, or an attribute-keyed message. The wrapping constructor takes over
 * another CyviRaLocalizableException's code and details and keeps it as the cause.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * An exception to signal that an entity was not found in the repository.
 */
public class NotInRepositoryException extends CyviRaLocalizableException {

    public NotInRepositoryException() { super(227); }

    public NotInRepositoryException(CyviRaLocalizableException nbe) {
        super(nbe.getErrorCode(), nbe);
        addErrorDetails(nbe.getErrorDetails());
    }

    public NotInRepositoryException(CyviRaMessage errorDetail) {
        super(227);
        addErrorDetail(errorDetail);
    }

    /**
     * Cause only, with no detail; the code stays 227.
     */
    public NotInRepositoryException(Throwable cause) {
		super (227, cause);
	}

	public NotInRepositoryException(int statusCode) {
		super(statusCode);
	}

	public NotInRepositoryException(CyviRaMessage errorDetail, Throwable cause) {
        super(227, cause);
        addErrorDetail(errorDetail);
    }
    public NotInRepositoryException(int statusCode, CyviRaMessage localizableMessage) {
        super (statusCode);
        addErrorDetail(localizableMessage);
    }

    /**
     * The only constructor taking a list of details; it also requires an explicit code and cause.
     */
    public NotInRepositoryException(int statusCode, List<CyviRaMessage> localizableMessages, Throwable cause) {
       	super(statusCode, cause);
    	addErrorDetails(localizableMessages);
    }

	/**
	 * Uses setAttributeError, so the message is keyed to attributeName rather than added to the
	 * general details.
	 */
	public NotInRepositoryException (String attributeName, CyviRaMessage localizableMessage) {
        super (227);
        setAttributeError (attributeName, localizableMessage);
    }
}
