/*
 * Checked exception built from any mix of a status code, detail messages and a cause; constructors
 * that take no code use 8961. Details come in two shapes: a single CyviRaMessage or a list added
 * as general error details, or messages keyed by attribute name and set through setAttributeError
 * or setAttributeErrors.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;
import java.util.Map;

public class InvalidInputException extends CyviRaLocalizableException  {

    public InvalidInputException (CyviRaMessage localizableMessage) {
        super (8961);
        addErrorDetail(localizableMessage);
    }

    public InvalidInputException (List<CyviRaMessage> localizableMessages) {
        super (8961);
        addErrorDetails(localizableMessages);
    }

    public InvalidInputException (CyviRaMessage errorDetail, Throwable cause) {
        super (8961, cause);
        addErrorDetail(errorDetail);
    }

    /**
     * Code only, with no details; unlike the no-argument form, the caller picks the code.
     */
    public InvalidInputException(int statusCode) {
		super (statusCode);
	}

    public InvalidInputException() {
        super (8961);
    }

    public InvalidInputException(int statusCode, CyviRaMessage localizableMessage) {
        super (statusCode);
        addErrorDetail(localizableMessage);
    }


    public InvalidInputException(int statusCode, List<CyviRaMessage> localizableMessages) {
        super (statusCode);
        addErrorDetails(localizableMessages);
    }
    
    /**
     * The list parameter is added with addErrorDetails even though it is named in the singular.
     */
    public InvalidInputException(int statusCode, List<CyviRaMessage> localizableMessage, Throwable cause) {
       	super(statusCode, cause);
    	addErrorDetails(localizableMessage);
    }

    public InvalidInputException(int statusCode, Throwable cause) {
    	super(statusCode, cause);
    }
	/**
	 * Attaches the message to attributeName instead of adding it to the general detail list.
	 */
	public InvalidInputException (String attributeName, CyviRaMessage localizableMessage) {
        super (8961);
        setAttributeError (attributeName, localizableMessage);
    }

    public InvalidInputException (int statusCode, String attributeName, CyviRaMessage localizableMessage) {
        super (statusCode);
        setAttributeError (attributeName, localizableMessage);
    }

    /**
     * Map keys are attribute names. Unlike ConflictingRequestException, the map form keeps the
     * default code 8961.
     */
    public InvalidInputException (Map<String, CyviRaMessage> localizableMessages) {
        super (8961);
        setAttributeErrors (localizableMessages);
    }

    public InvalidInputException (int statusCode, Map<String, CyviRaMessage> localizableMessages) {
        super (statusCode);
        setAttributeErrors (localizableMessages);
    }

}
