/*
 * Localizable exception raised for a badly formed filter. It carries a code and one error detail,
 * given as a message key, a key with arguments, or a ready message.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 *
 *Having a localized message key passed to FilterFormatException.
 */

public class FilterFormatException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -326820215417066455L;

    /**
     * A bare key defaults the code to 9401, as does the message-and-cause form below.
     */
    public FilterFormatException(String messageKey) {
        super(9401);
        this.addErrorDetail(messageKey);
    }

    public FilterFormatException(int errorCode, String messageKey) {
        super(errorCode);
        this.addErrorDetail(messageKey);
    }

    public FilterFormatException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public FilterFormatException(int errorCode, String messageKey, List<String> messageArgs) {
        super(errorCode);
        // The arguments are copied into a String array for the detail; a null list fails here with
        // NullPointerException.
        this.addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
    }

    public FilterFormatException(CyviRaMessage message, Throwable cause) {
        super(9401, cause);
        this.addErrorDetail(message);
    }

}
