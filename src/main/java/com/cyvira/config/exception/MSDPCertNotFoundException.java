/*
 * MSDPCertException subtype; the parent turns its trailing alternating key/value strings into the
 * details map.
 */
package com.cyvira.config.exception;

public class MSDPCertNotFoundException extends MSDPCertException {
    private static final long serialVersionUID = 8154866195210516245L;

    public MSDPCertNotFoundException(int errCode, String defaultErrorMessage, String... detailsKeyValuePairs) {
        super(errCode,defaultErrorMessage,detailsKeyValuePairs);
    }
}
