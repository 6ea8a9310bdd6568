/*
 * Checked exception for email failures that carries an integer error code, which defaults to 0.
 */
package com.cyvira.manage.alert.exception;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class EmailException extends Exception {
    private static final long serialVersionUID = 5634240903883161642L;
    int errorCode = 0;
    private static final ILogger LOGGER = LoggerFactory.getLogger(EmailException.class);

    public EmailException(String errorMsg) {
	super(errorMsg);
    }

    public EmailException(String errorMsg, Throwable t) {
        super(errorMsg, t);
    }

    /**
     * Only this constructor logs, at warn level, as soon as the exception is created, whether or
     * not it is later thrown. The other two constructors leave errorCode at 0.
     */
    public EmailException(int errorCode, String errorMsg) {
	super(errorMsg);
	this.errorCode = errorCode;
	LOGGER.warn("[EmailException] - Code:" + getErrorCode() + " Msg :" + getMessage());
    }

    public int getErrorCode() {
	return this.errorCode;
    }
}
