package com.cyvira.i18n.message;

import java.io.Serializable;
import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Represents a CyviRa message with a message key and 0 or more parameters.
 */
public class LocalizableMessage
        implements CyviRaMessage, Serializable
{
    /**
     * Serialized form is versioned by hand; changing the fields may need this value bumped.
     */
    private static final long serialVersionUID = 1L;

    // The message key to look up in the message source.
    private String key;

    // The arguments substituted into the message.
    private String[] args;

    /**
     * Constructs a message with a message key and no parameters
     * @param key a MessageSource message key
     */
    public LocalizableMessage(final String key) {
        this.key = key;
    }

    /**
     * Constructs a message with a message key and parameters
     * @param key a MessageSource message key
     * @param args a variable list of arguments
     */
    public LocalizableMessage(final String key, final String... args) {
        this.key = key;
        // The varargs array is copied so later changes to the caller's array do not alter this
        // message; a null array here throws NullPointerException.
        this.args = args.clone();
    }

    /**
     * Returns the key for the message
     * @return a MessageSource message key
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the array of arguments for the message
     * @return an array of string arguments
     */
    public String[] getArgs() {
        // A message built with the single-argument constructor has no arguments, so null is
        // returned rather than an empty array.
        if(args == null)
            return null;
        // A copy is returned so callers cannot change the arguments held by this message.
        return args.clone();
    }

    /**
     * Sets the key for the message
     * @param key the new key
     */
    public void setKey(final String key) {
        this.key = key;
    }

    /**
     * Sets the arguments for the message
     * @param args the new array of arguments
     */
    public void setArgs(final String[] args) {
        // Passing null throws NullPointerException; there is no way to reset the arguments to null
        // through this setter.
        this.args = args.clone();
    }

    /**
     * Gets a message for the supplied locale parameter
     * @param messageSource the message source used to resolve the key
     * @param locale the locale to resolve the message for
     * @return the message for the supplied locale, as resolved by the message source
     */
    @Override
    public String getLocalizedMessage(final MessageSource messageSource, final Locale locale) {
        // The arguments may be null, which MessageSource accepts for a message without parameters.
        return messageSource.getMessage(key, args, locale);
    }
}
