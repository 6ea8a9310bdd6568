/*
 * MSDPCertException subtype that hands its code, default message and alternating key/value strings
 * straight to the parent's pair-building constructor.
 */
package com.cyvira.config.exception;

public class MSDPCertInternalErrorException extends MSDPCertException {
    private static final long serialVersionUID = 8154866195210516285L;

    public MSDPCertInternalErrorException(int errCode, String defaultErrorMessage, String... detailsKeyValuePairs) {
        super(errCode,defaultErrorMessage,detailsKeyValuePairs);
    }
}
