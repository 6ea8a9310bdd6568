package com.cyvira.troubleshooting.dao;

import static com.cyvira.troubleshooting.util.TroubleshootingConstants.DEFAULT_STRING;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.troubleshooting.exception.StatusCodeNotFoundException;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Repository;

/**
 * This class represents the data access object for Troubleshooting operations
 */
@Repository
public class TroubleshootingDao {
    /**
     * Logger object
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(TroubleshootingDao.class);

    /**
     * MessageSource object
     */
    private MessageSource messageSource;
    
    /**
     * Initialize beans
     * @param messageSource MessageSource object
     */
    @Autowired
    public TroubleshootingDao(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Gets a localized status message from a status code
     * @param statusCode status code
     * @param locale locale of the requested localized information
     * @return status message
     * @throws StatusCodeNotFoundException thrown Exception
     */
    public String getLocalizedStatusMessage(long statusCode, Locale locale) throws StatusCodeNotFoundException {
        LOGGER.debug("Getting status message for status code: " + statusCode + ", locale: " + locale.toString());
        // DEFAULT_STRING is passed as the fallback so a missing key comes back as that marker
        // instead of raising NoSuchMessageException; the status code itself, e.g. "25", is the
        // message key.
        String statusMsg = messageSource.getMessage(String.valueOf(statusCode), null, DEFAULT_STRING, locale);
        // If a real message bundle ever contained the exact marker text, that code would be
        // reported as not found.
        if(DEFAULT_STRING.equals(statusMsg)) {
            String[] params = { Long.toString(statusCode) };
            // The code is passed as a string parameter so the localized error text can name it,
            // e.g. "25".
            throw new StatusCodeNotFoundException(
                new LocalizableMessage("troubleshooting.error.statusCodeNotFound", params));
        } else {
            LOGGER.debug("Found status message [" + statusMsg + "] for status code: " + statusCode);
            return statusMsg;
        }
    }
}
