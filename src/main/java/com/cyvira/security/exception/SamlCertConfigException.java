/*
 * Localizable exception for a failed SAML certificate configuration, built from an error code and,
 * optionally, one message attached as an error detail.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 *
 * Custom Exception to represent a SAML cert configuration failure.
 * 
 */
public class SamlCertConfigException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public SamlCertConfigException(int errorCode) {
        super(errorCode);
    }
    
    public SamlCertConfigException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }
}
