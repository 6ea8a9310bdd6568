/*
 * Localizable exception for a SAML certificate that already exists, carrying an error code and
 * optionally one message added as an error detail.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 *
 * Custom Exception to represent a SAML certificate already exist scenario.
 * 
 */
public class SamlCertExistsException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public SamlCertExistsException(int errorCode) {
        super(errorCode);
    }
    
    public SamlCertExistsException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }
}
