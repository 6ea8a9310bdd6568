package com.cyvira.sloengine.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * This is used to denote an error where the user supplied meta is invalid. The errorCode will be
 * 8961 (HTTP request not readable), and the additional details about the meta string will be added
 * as error details.
 *
 */
public class InvalidMetaException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Full constructor.
     */
    public InvalidMetaException(String metaKeywords) {
        // Always 8961, and the offending keywords are echoed back as a ?meta= detail.
        super(8961);
        addErrorDetail("?meta=" + metaKeywords);
    }

}
