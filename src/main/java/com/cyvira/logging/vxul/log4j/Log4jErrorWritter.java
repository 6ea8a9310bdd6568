/*
 * Adapts the core ErrorWriter interface to a Log4j ErrorHandler, forwarding each message to that
 * handler.
 */
package com.cyvira.logging.vxul.log4j;

import com.cyvira.logging.vxul.core.ErrorWriter;

import org.apache.logging.log4j.core.ErrorHandler;

public class Log4jErrorWritter implements ErrorWriter {

    private final ErrorHandler handler;

    public Log4jErrorWritter(ErrorHandler errorHandler) {
        this.handler = errorHandler;
    }

    @Override
    public void error(String message) {
        handler.error(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        // The handler accepts only Exception, so an Error or other throwable is wrapped in a
        // RuntimeException and sent back through this method, which then takes the first branch.
        if (throwable instanceof Exception) {
            handler.error(message, (Exception) throwable);
        } else {
            error(message, new RuntimeException(throwable));
        }
    }
}
