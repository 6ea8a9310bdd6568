/*
 * Unchecked exception that may carry a Spring validation BindingResult alongside its message.
 */
package com.cyvira.config.exception;

import org.springframework.validation.BindingResult;

public class InvalidRequestException extends RuntimeException {
    private static final long serialVersionUID = -5340605181886751209L;
    /**
     * Only the message-and-BindingResult constructor sets this; after either of the other
     * constructors, getResult returns null.
     */
    private BindingResult result;

    public InvalidRequestException(String msg) {
        super(msg);
    }

    public InvalidRequestException(String message, BindingResult bindingResult) {
        super(message);
        this.result = bindingResult;
    }

    public InvalidRequestException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BindingResult getResult() {
        return result;
    }
}
