/*
 * Runtime exception that keeps its message in a separate field. The controller exception handler
 * returns that text with code 130 when this exception is the cause of an
 * SloInternalServerErrorException.
 */
package com.cyvira.sloengine.exception;

public class AssetServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private String localizedErrorMessage;

    public AssetServiceException(String msg) {
        super(msg);
        this.localizedErrorMessage = msg;
    }

    public String getLocalizedErrorMessage() {
        return localizedErrorMessage;
    }
}
