package com.cyvira.troubleshooting.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * This class represents the Invalid Status Code exception
 */
public class InvalidStatusCodeException extends CyviRaLocalizableException {
    /**
     * Serialization version identifier
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param msg error message
     */
    public InvalidStatusCodeException(LocalizableMessage msg) {
        // 8961 is the CyviRa error code this exception carries; the handler maps it to HTTP
        // 400.
        super(8961);
        addErrorDetail(msg);
    }
}
