package com.cyvira.accesscontrolclient.service.provider;

import java.util.Locale;

/**
 * Interface definition for preparing NLS messages
 */
public interface MessageContext {

    /**
     * Try to resolve the message. Return default message if no message was found.
     * @param code the code to lookup up, such as 'enable.feature'
     * @param args Array of arguments that will be derived from varbinds
     * @param defaultMessage String to return if the lookup fails
     * @param locale Locale that is the preferred locale to perform the lookup
     *
     * @return the resolved message
     */
    String getMessage(String code, Object[] args, String defaultMessage, Locale locale);

    /**
     * Try to resolve the message. Throws an exception if no message was found.
     * @param code the code to lookup up, such as 'enable.feature'
     * @param args Array of arguments that will be derived from varbinds
     * @param locale Locale that is the preferred locale to perform the lookup
     *
     * @return the resolved message
     * @exception NoSuchMessageException if the lookup fails
     */
    String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException;
}
