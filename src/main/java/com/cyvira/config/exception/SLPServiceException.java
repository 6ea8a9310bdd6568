/*
 * Unchecked exception carrying a numeric error code; only the constructor that receives a cause
 * writes an error log entry.
 */
package com.cyvira.config.exception;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class SLPServiceException extends RuntimeException {
    private static final long serialVersionUID = -6154590589556366328L;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPServiceException.class);
    
    private final int errorCode;
    
    public SLPServiceException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
    
    public SLPServiceException(int errorCode, String msg, Throwable ex) {
        super(msg, ex);
        this.errorCode = errorCode;
        // Logging happens at construction, so each instance built this way is logged once, with
        // code, message and stack trace, even if it is never thrown.
        LOGGER.error("SLPServiceException - ErrorCode: " + errorCode + " - ErrorMessage: " + msg, ex);
    }
    
    public int getErrorCode() {
        return this.errorCode;
    }
}
