/*
 * MSDPCertException subtype forwarding a code, default message and alternating key/value detail
 * strings to the parent constructor.
 */
package com.cyvira.config.exception;

public class MSDPCertConflictException extends MSDPCertException  {
    private static final long serialVersionUID = 8154866195210516245L;

    public MSDPCertConflictException(int errCode, String defaultErrorMessage, String... detailsKeyValuePairs) {
            super(errCode,defaultErrorMessage,detailsKeyValuePairs);
        }
}
