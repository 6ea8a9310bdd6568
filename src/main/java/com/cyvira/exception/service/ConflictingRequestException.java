/*
 * Checked exception built with either the default code 226, a caller-given code, one detail
 * message, or attribute-keyed messages. The single-attribute constructor keeps 226, while the map
 * constructor switches to 8817, so reporting several attributes yields a different code from
 * reporting one.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.Map;

public class ConflictingRequestException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ConflictingRequestException () { super (226); }

    public ConflictingRequestException (int statusCode) { super (statusCode); }

    public ConflictingRequestException(CyviRaMessage errorDetail) { super (226); addErrorDetail(errorDetail); }

    public ConflictingRequestException(int statusCode, CyviRaMessage errorDetail) { super (statusCode); addErrorDetail(errorDetail); }


    public ConflictingRequestException (String attributeName, CyviRaMessage localizableMessage) {
        super (226);
        // Ties the message to attributeName through setAttributeError instead of adding it as a
        // general detail.
        setAttributeError (attributeName, localizableMessage);
    }

    public ConflictingRequestException (Map<String, CyviRaMessage> localizableMessages) {
        super (8817);
        setAttributeErrors (localizableMessages);
    }

}
