package com.cyvira.passwordcrypt.exception;

/**
 * Indicates a failure in an operation relating to a {@link com.cyvira.passwordcrypt.CipherTextRecord}.
 */
public class CipherTextRecordException extends Exception {

    /**
     * Checked, so record construction failures must be handled at each call site.
     */
    public CipherTextRecordException(final String message) {
        super(message);
    }
}
