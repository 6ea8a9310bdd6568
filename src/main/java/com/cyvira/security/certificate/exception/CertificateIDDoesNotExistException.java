package com.cyvira.security.certificate.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * CertificateIDDoesNotExistException when the supplied certificate id does not exist.
 */
public class CertificateIDDoesNotExistException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -2936048049024732774L;

    /**
     * Create the CertificateIDDoesNotExistException with localized exception
     */
    public CertificateIDDoesNotExistException() {
        // Every instance carries the fixed code 8729; there is no way to attach a detail message
        // or a cause.
        super(8729);
    }
}
