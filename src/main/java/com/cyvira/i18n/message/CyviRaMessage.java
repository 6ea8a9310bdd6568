package com.cyvira.i18n.message;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Represents methods common to CyviRa Messages
 */
public interface CyviRaMessage
{
    /**
     * Gets a message for the supplied locale parameter
     * @param messageSource the message source
     * @param locale the parameter value used to get a string from the message file
     * @return the localized message
     */
    String getLocalizedMessage(final MessageSource messageSource, final Locale locale);

}
