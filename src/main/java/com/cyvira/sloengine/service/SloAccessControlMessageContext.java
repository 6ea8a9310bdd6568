/*
 * Answers every access-control message lookup with an empty string, whatever code, arguments,
 * default message or locale is passed, and never throws NoSuchMessageException.
 */
package com.cyvira.sloengine.service;

import com.cyvira.accesscontrolclient.service.provider.MessageContext;
import com.cyvira.accesscontrolclient.service.provider.NoSuchMessageException;

import java.util.Locale;

public class SloAccessControlMessageContext implements MessageContext
{

    @Override
    public String getMessage(String code, Object[] args, String defaultMessage, Locale locale)
    {
        return "";
    }

    @Override
    public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException
    {
        return "";
    }

}
