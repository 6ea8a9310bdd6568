package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * throws VerifierMatchFailedException or appends error details to the default
 * VerifierMatchFailedException as per the need.
 * 
 * @see CyviRaLocalizableException
 * 
 */

public class VerifierMatchFailedException extends CyviRaLocalizableException {

    /**
     * The serialVersionUID is left at 1L, so any change to the serialized form must be handled by
     * hand.
     */
    private static final long serialVersionUID = 1L;

    public VerifierMatchFailedException(final int errorCode) {
        super(errorCode);

    }

    public VerifierMatchFailedException(final int errorCode,
            final CyviRaMessage cyviRaMessage) {
        // The code is set first and the message is added afterwards as a detail, the same order
        // the base class expects for all constructors here.
        super(errorCode);
        addErrorDetail(cyviRaMessage);

    }

    /**
     * Without an explicit code this always uses 1919 and carries the supplied message as detail.
     */
    public VerifierMatchFailedException(final CyviRaMessage cyviRaMessage) {
        super(1919);
        addErrorDetail(cyviRaMessage);

    }
}
