/*
 * Checked exception with the fixed code 8954 that always carries one CyviRaMessage detail,
 * optionally with a cause.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class MalformedFilterException extends CyviRaLocalizableException {

    public MalformedFilterException(CyviRaMessage localizableMessage) {
        super(8954); addErrorDetail(localizableMessage);
    }

    public MalformedFilterException(CyviRaMessage localizableMessage, Throwable cause) {
        super(8954, cause); addErrorDetail(localizableMessage);
    }

}
