package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

/**
 * Service failure carrying an already localized message and its error code.
 */
public class ServiceException extends NBException {

    private static final long serialVersionUID = 1L;

    /**
     * NBException takes the code first, so the arguments are swapped here.
     */
    public ServiceException(String message, Integer errorCode) {
        super(errorCode, message);
    }
}
