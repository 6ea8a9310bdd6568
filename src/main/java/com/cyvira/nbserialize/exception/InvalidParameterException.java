package com.cyvira.nbserialize.exception;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * Thrown by the Serialization infrastructure to indicate that some part of the incoming request is invalid or conflicting.
 */
public class InvalidParameterException extends InvalidInputException {

    /**
     * Carries a single message describing the invalid or conflicting parameter.
     */
    public InvalidParameterException(final CyviRaMessage notification) {
        super(notification);
    }

    /**
     * Carries several messages at once, for when more than one parameter is rejected.
     */
    public InvalidParameterException(final List<CyviRaMessage> notifications) {
        super(notifications);
    }

}
