/*
 * Checked localizable exception whose only constructor sets error code 8795, with no details or
 * cause.
 */
package com.cyvira.exception;

public class FIPSUnsupportedOperationException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public FIPSUnsupportedOperationException() {
        super(8795);
    }
}
