/*
 * Unchecked exception that Spring turns into an HTTP 409 Conflict response when a handler throws
 * it. It carries an integer error code, which becomes the exception message as text and is kept in
 * a field that getNBUErrorCode returns.
 */
package com.cyvira.security.apikeys.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Api Key already expired.
 */
@ResponseStatus(value = HttpStatus.CONFLICT, reason = "Api Key already expired")
public class ApiKeyAlreadyExpiredException extends RuntimeException {

    private static final long serialVersionUID = -87897489537894748L;

    int nbuErrorCode;

    public ApiKeyAlreadyExpiredException(final int nbuCode) {
        super(String.valueOf(nbuCode));
        nbuErrorCode = nbuCode;
    }

    public ApiKeyAlreadyExpiredException(final int nbuCode, final Throwable cause) {
        super(String.valueOf(nbuCode), cause);
        nbuErrorCode = nbuCode;
    }

    public int getNBUErrorCode() {
        return nbuErrorCode;
    }

}
