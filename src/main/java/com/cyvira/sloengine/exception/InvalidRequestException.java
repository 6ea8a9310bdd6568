/*
 * Runtime exception for a rejected request that can carry a numeric code and, through one
 * constructor, a binding result with a message source. The controller exception handler answers it
 * with HTTP 400, using 8961 when the code is 0.
 */
package com.cyvira.sloengine.exception;

import org.springframework.context.MessageSource;
import org.springframework.validation.BindingResult;

public class InvalidRequestException extends RuntimeException {

    /**
     * result and source stay null unless the binding-result constructor is used.
     */
    private BindingResult result;

    private MessageSource source;

    public BindingResult getResult() {
        return result;
    }

    public MessageSource getSource() {
        return source;
    }

    private final int errorCode;

    private static final long serialVersionUID = 1L;

    public int getErrorCode() {
        return this.errorCode;
    }

    public InvalidRequestException(String msg) {
        super(msg);
        this.errorCode = 0;
    }

    /**
     * Constructor with bindingResult.
     */
    public InvalidRequestException(String message, BindingResult bindingResult, MessageSource messageSource) {
        super(message);
        this.result = bindingResult;
        this.source = messageSource;
        this.errorCode = 0;
    }

    /**
     * Full constructor.
     */
    public InvalidRequestException(String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = 0;
    }

    /**
     * Stores the code and uses its decimal text as the message, so 9712 gives message "9712" and
     * response code 9712.
     */
    public InvalidRequestException(int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public InvalidRequestException(int errorCode, String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }
}
