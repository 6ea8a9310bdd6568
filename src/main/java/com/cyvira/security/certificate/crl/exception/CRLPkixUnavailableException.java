/*
 * Unchecked exception for a CRL that cannot be obtained. It carries a CyviRa error code, an
 * optional cause and an optional localizable detail, and the constructors differ only in which of
 * these they set.
 */
package com.cyvira.security.certificate.crl.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * When this escapes a Spring MVC handler, the response is HTTP 503 with the fixed reason text from
 * this annotation, whichever constructor built the exception.
 */
@ResponseStatus(value = HttpStatus.SERVICE_UNAVAILABLE, reason = "CRL does not exist")
public class CRLPkixUnavailableException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1531111667396769655L;

    public CRLPkixUnavailableException(final int nbuCode) {
        super(nbuCode);
    }

    public CRLPkixUnavailableException(final int nbuCode, final CyviRaMessage string) {
        super(nbuCode);
        addErrorDetail(string);
    }

    public CRLPkixUnavailableException(final int nbuCode, final CyviRaMessage string, final Throwable cause) {
        super(nbuCode, cause);
        addErrorDetail(string);
    }

    public CRLPkixUnavailableException(final int nbuCode, final Throwable cause) {
        super(nbuCode, cause);
    }

    /**
     * Any String argument is a preformatted resource bundle key.
     * 
     * @param nbuCode
     *            the associated CyviRa error code.
     * @param resourceKey
     *            the preformatted resource bundle key.
     */
    public CRLPkixUnavailableException(final int nbuCode, final String resourceKey) {
        // The key is wrapped and passed to the CyviRaMessage overload, so it becomes an error
        // detail rather than the exception message.
        this(nbuCode, new LocalizableMessage(resourceKey));
    }
}
