package com.cyvira.recovery.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Unless a code is given, uses 130, the same general code as the catch-all handlers.
 */
public class NBException extends CyviRaLocalizableException {
    private final String errorMessage;

    /**
     * Custom error message with the default error code 130
     * 
     * @param m
     */
    public NBException(String m) {
        super(130);
        errorMessage = m;
    }

    /**
     * IF input parameter is a throwable
     * use default error code 130
     * 
     * @param t
     */
    public NBException(Throwable t) {
        // The message stays empty; the cause is kept for logging.
        super(130, t);
        errorMessage = "";
    }

    /**
     * if throwable is there and custom string passed
     * Set default error code
     * 
     * @param m
     * @param t
     */
    public NBException(String m, Throwable t) {
        super(130, t);
        errorMessage = m;
    }

    /**
     * Returns the custom error message, empty if none was given
     */
    @Override
    public String getMessage() {
        // Overrides the message of any cause with the custom text, so NBException(Throwable)
        // reports "" and not the cause's message.
        return errorMessage;
    }

    /**
     * Uses the given error code
     * 
     * @param errorCode
     */
    public NBException(int errorCode) {
        super(errorCode);
        errorMessage = "";
    }

    /**
     * Uses the given error code and adds the message as error detail
     * 
     * @param errorCode
     * @param errDetail
     */

    public NBException(int errorCode, LocalizableMessage errDetail) {
        super(errorCode);
        super.addErrorDetail(errDetail);
        errorMessage = "";
    }

    public NBException(LocalizableMessage errDetail) {
        // Code 130 plus one localized detail explaining the failure.
        super(130);
        super.addErrorDetail(errDetail);
        errorMessage = "";
    }
}
