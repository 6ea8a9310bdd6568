/*
 * Runtime exception for single sign-on errors, built from an error code and optionally one message
 * attached as an error detail.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class SSOException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    public SSOException (int errorCode)
    {
        super(errorCode);
    }

    public SSOException(int errorCode, CyviRaMessage message)
    {
        super(errorCode);
        this.addErrorDetail(message);
    }


}
