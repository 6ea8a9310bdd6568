/*
 * A localizable error that also carries the HTTP status the Imageshare exception handler answers
 * with. The status is fixed at construction, and constructors that take none fall back to 500.
 */
package com.cyvira.recovery.exception;

import com.cyvira.exception.CyviRaLocalizableException;

import java.util.List;

import org.springframework.http.HttpStatus;

public class ImageshareException extends CyviRaLocalizableException {
    
    private final HttpStatus httpStatus;
    
    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    private static final long serialVersionUID = 1L;

    public ImageshareException(int errorCode) {
        super(errorCode);
        httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
    }
    public ImageshareException(int errorCode,  HttpStatus httpStatus) {
        super(errorCode);
        this.httpStatus = httpStatus;
    }
    public ImageshareException(int errorCode, Throwable cause) {
        super(errorCode, cause);
        httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
    }

    /**
     * Adds one error detail from the message key, with the arguments copied into an array; a null
     * list throws NullPointerException before any status is set.
     */
    public ImageshareException(int errorCode, String messageKey, List<String> messageArgs, HttpStatus httpStatus) {
        super(errorCode);
        this.addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
        this.httpStatus = httpStatus;
    }

}
