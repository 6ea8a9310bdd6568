/*
 * General localizable exception with constructors that take an explicit error code, or fall back
 * to code 130 when none is given. The code can be combined with a plain text message, a cause or a
 * localizable detail message.
 */
package com.cyvira.configclient.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

public class NBException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 143770113154736565L;

    public NBException(int errorCode) {
        super(errorCode);
    }

    public NBException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    
    /**
     * @param errorCode
     * @param exceptionMessage
     */
    public NBException(int errorCode, String exceptionMessage) {
        super(errorCode, exceptionMessage);
    }

    /**
     * @param errMessage
     */
    public NBException(CyviRaMessage errMessage) {
        // With no code supplied, 130 is used and the CyviRaMessage is attached as an error detail
        // rather than as the main message.
        super(130);
        this.addErrorDetail(errMessage);
    }

    /**
     * @param errorMessage
     */
    public NBException(String errorMessage) {
        // These three constructors share the default code 130 and differ only in whether a text
        // message, a cause, or both are kept.
        super(130, errorMessage);
    }

    /**
     * @param t
     */
    public NBException(Throwable t) {
        super(130, t);
    }

    /**
     * @param errorMessage
     * @param t
     */
    public NBException(String errorMessage, Throwable t) {
        super(130, errorMessage, t);
    }

    /**
     * @param errCode
     * @param localizableMessage
     */
    public NBException(int errCode, LocalizableMessage localizableMessage) {
        // The localizable message is stored as a detail, so errCode alone drives the primary
        // message.
        super(errCode);
        this.addErrorDetail(localizableMessage);
    }

    /**
     * @param errCode
     * @param errorMessage
     * @param t
     */
    public NBException(int errCode, String errorMessage, Throwable t) {
        super(errCode, errorMessage, t);
    }
}
