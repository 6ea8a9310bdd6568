/*
 * Reports a failure to save resiliency server credentials; both constructors use code 6057, and
 * the second also attaches the given message as an error detail.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ResiliencyServerSaveCredentialsException extends CyviRaLocalizableException {

    public ResiliencyServerSaveCredentialsException() {
        super(6057);
    }

    public ResiliencyServerSaveCredentialsException(final CyviRaMessage cyviRaMessage) {
        super(6057);
        this.addErrorDetail(cyviRaMessage);
    }
}
