/*
 * Turns a request method into a ServiceException whose text comes from the
 * host.error.host.Unauthorized message key, paired with the fixed code 5930.
 */
package com.cyvira.config.exception;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.bind.annotation.RequestMethod;

public class UnauthorizedHostException extends ServiceException {

    private static final long serialVersionUID = 3270089364124098880L;

    public UnauthorizedHostException(RequestMethod requestMethod,MessageSource messageSource) {
       // The key is resolved in the current thread's locale, so for RequestMethod.POST it receives
       // the single argument POST.
       super(messageSource.getMessage("host.error.host.Unauthorized",
               new String[] {requestMethod.toString()}, LocaleContextHolder.getLocale()), Integer.valueOf(5930));
    }

}
