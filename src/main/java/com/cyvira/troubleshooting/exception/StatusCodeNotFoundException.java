package com.cyvira.troubleshooting.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * This class represents the Status Code Not Found exception
 */
public class StatusCodeNotFoundException extends CyviRaLocalizableException {
    /**
     * Serialization version identifier
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param msg error message
     */
    public StatusCodeNotFoundException(LocalizableMessage msg) {
        // 5963 is the CyviRa error code carried for a status code with no message; the handler
        // maps it to HTTP 404.
        super(5963);
        addErrorDetail(msg);
    }
}
