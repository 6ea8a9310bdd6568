/*
 * Unchecked exception for an unavailable CRL, with a CyviRa error code, an optional cause and an
 * optional localizable detail. It has no ResponseStatus annotation, so mapping it to an HTTP
 * response is left to whatever code catches it.
 */
package com.cyvira.security.certificate.crl.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

public class CRLUnavailableException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 23456L;

    public CRLUnavailableException(final int nbuCode) {
        super(nbuCode);
    }

    public CRLUnavailableException(final int nbuCode, final CyviRaMessage string) {
        super(nbuCode);
        // The detail can only be attached after super returns, because the base exception must
        // exist first.
        addErrorDetail(string);
    }

    public CRLUnavailableException(final int nbuCode, final CyviRaMessage string, final Throwable cause) {
        super(nbuCode, cause);
        addErrorDetail(string);
    }

    public CRLUnavailableException(final int nbuCode, final Throwable cause) {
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
    public CRLUnavailableException(final int nbuCode, final String resourceKey) {
        // Both the String form and the CyviRaMessage form end with the same single error detail,
        // since this routes through the two-argument constructor above.
        this(nbuCode, new LocalizableMessage(resourceKey));
    }
}
