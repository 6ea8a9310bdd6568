/*
 * Runtime exception for internal failures, answered by the controller exception handler with HTTP
 * 500. The message constructors set the code to 0, which the handler replaces with 130 unless the
 * cause is an ApiClientException or AssetServiceException.
 */
package com.cyvira.sloengine.exception;

public class SloInternalServerErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * Message texts for the String constructors; for example, new
     * SloInternalServerErrorException(CREATE_SLP_FAILED) has code 0 and so yields response code
     * 130.
     */
    public static final String UNKNOWN_HOST = "Unknown master server";
    public static final String CREATE_SLP_FAILED = "SLP or storage caused a failure.";
    public static final String GET_SLP_BYNAME_FAILED = "Could not retrieve SLP details.";
    public static final String UPDATE_SLP_FAILED = "Failed to update the SLP for the protection plan.";
    public static final String GET_STU_BYNAME_FAILED = "Could not retrieve storage details.";

    public SloInternalServerErrorException(String msg) {
        super(msg);
        this.errorCode = 0;
    }

    public SloInternalServerErrorException(String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = 0;
    }

    private final int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    public SloInternalServerErrorException(int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public SloInternalServerErrorException(int errorCode, Throwable cause) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
    }
}
