package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The request method is not authorized for the host.
 */
public class UnauthorizedHostException extends CyviRaLocalizableException {

    /**
     * Constructs basic instance of the exception.
     *
     * @param requestType request method name.
     */
    public UnauthorizedHostException(final RequestMethod requestType) {
        super(5930);
        // The request method name fills the message, so the error states which method was refused.
        addErrorDetail("host.error.host.Unauthorized", new String[]{requestType.toString()});
    }
}
