/*
 * MSDPCertException subtype passing a code, default message and an even count of key/value strings
 * to the parent.
 */
package com.cyvira.config.exception;

public class MSDPServerNotFound extends MSDPCertException {
    private static final long serialVersionUID = 4682834381220890178L;

    public MSDPServerNotFound(int errCode, String defaultErrorMessage, String... detailsKeyValuePairs) {
        super(errCode, defaultErrorMessage,detailsKeyValuePairs);
    }
}
