package com.cyvira.jm.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Carries a numeric status code plus optional detail text for localized reporting.
 */
public class JMServerException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 33900592550237112L;

    /**
     * @param errCode status code sent by the server
     */
    public JMServerException(int errCode) {
        super(errCode);
    }

    /**
     * @param errCode status code sent by the server
     */
    public JMServerException(int errCode, String pattern,
            String additionalMsg) {
        // The pattern is added as error detail after the base class stores the code and additional
        // message.
        super(errCode, additionalMsg);
        addErrorDetail(pattern);
    }

    /**
     * @param errCode status code sent by the server
     */
    public JMServerException(int errCode, String pattern, String[] argumentArray,
            String additionalMsg) {
        super(errCode, additionalMsg);
        // Same as the pattern form, with arguments supplied for the pattern's placeholders.
        addErrorDetail(pattern, argumentArray);
    }

    /**
     * @param errCode status code sent by the server
     */
    public JMServerException(int errCode, LocalizableMessage localizableMessage,
            String additionalMsg) {
        super(errCode, additionalMsg);
        addErrorDetail(localizableMessage);
    }

    /**
     * Convenience alias returning exactly getLocalizedMessage().
     */
    public String getLocalizedMsg() {
        return getLocalizedMessage();
    }
}
