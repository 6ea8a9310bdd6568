/*
 * Checked exception for invalid request input. It can hold a plain message, a localized message,
 * an error code, per-attribute errors or a list of error details. Attribute-error constructors
 * that take no code use 8961.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;
import java.util.Map;

public class BadRequestException extends NBException {

    private static final long serialVersionUID = 5833343232009615425L;

    public BadRequestException(String message) {
        super(message);
    }

    public BadRequestException(CyviRaMessage localizedMessage) {
        super(localizedMessage);
    }

    public BadRequestException(int errorCode) {

        super(errorCode);
    }

    public BadRequestException(int errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * Records one error message against a single attribute name, using code 8961.
     */
    public BadRequestException(String attributeName, CyviRaMessage errorMsg) {
        super(8961);
        setAttributeError(attributeName, errorMsg);
    }

    public BadRequestException(Map<String, CyviRaMessage> mapErrors) {
        super(8961);
        setAttributeErrors(mapErrors);
    }

    /**
     * Same as the map-only constructor, but the caller chooses the code instead of 8961.
     */
    public BadRequestException(int errorCode, Map<String, CyviRaMessage> mapErrors) {
        super(errorCode);
        setAttributeErrors(mapErrors);
    }

    public BadRequestException(String badField, String badValue) {
        // Builds the message from the field and value, e.g. "port" and "abc" give "Bad value
        // provided for port: abc.". No error code is set here.
        super("Bad value provided for " + badField + ": " + badValue + ".");
    }

    public BadRequestException(int errorCode, CyviRaMessage localizableMessage) {
        super(errorCode);
        this.addErrorDetail(localizableMessage);
    }

    public BadRequestException(int errorCode, CyviRaMessage localizableMessage, List<CyviRaMessage> msgList) {
        super(errorCode);
        // The primary message is added before the list, so it comes first among the error details.
        this.addErrorDetail(localizableMessage);
        this.addErrorDetails(msgList);
    }
}
