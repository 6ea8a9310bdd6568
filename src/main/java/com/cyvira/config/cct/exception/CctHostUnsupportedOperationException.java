/*
 * No-argument error for an operation a CCT host does not support; it always uses code 16 and is
 * answered with HTTP 501.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * CctHostUnsupportedOperationException:
 * 
 *
 */
public class CctHostUnsupportedOperationException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public CctHostUnsupportedOperationException() {
        super(16);
    }
}
