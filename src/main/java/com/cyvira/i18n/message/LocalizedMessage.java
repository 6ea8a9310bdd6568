package com.cyvira.i18n.message;

import java.io.Serializable;
import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Represents a previously localized CyviRa message.
 */
public class LocalizedMessage
        implements CyviRaMessage, Serializable
{
    /**
     * Serialized form is versioned by hand; changing the fields may need this value bumped.
     */
    private static final long serialVersionUID = 1L;

    // The already localized message
    private String alreadyLocalizedMessage;

    /**
     * Constructs a message from an already localized text
     *
     * @param alreadyLocalizedMessage an already localized message
     */
    public LocalizedMessage(final String alreadyLocalizedMessage) {
        // The text is stored as given, so a null message is returned as null by both getters.
        this.alreadyLocalizedMessage = alreadyLocalizedMessage;
    }

    /**
     * Returns the already localized message; the message source and locale are ignored
     * @param messageSource unused
     * @param locale unused
     * @return the already localized message
     */
    @Override
    public String getLocalizedMessage(final MessageSource messageSource, final Locale locale) {
        // The message source and locale are ignored, so this text is the same for every caller
        // locale.
        return alreadyLocalizedMessage;
    }

    /**
     * Returns the already localized message
     *
     * @return the message
     */
    public String getMessage() {
        return alreadyLocalizedMessage;
    }
}
