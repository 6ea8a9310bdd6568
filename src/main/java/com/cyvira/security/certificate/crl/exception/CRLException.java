package com.cyvira.security.certificate.crl.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Unchecked CRL failure that carries a CyviRa error code plus optional localizable details; it
 * has no HTTP status mapping of its own.
 */
public class CRLException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 2345L;

    public CRLException(final int nbuErrCode) {
        super(nbuErrCode);
    }

    public CRLException(final int nbuErrCode, final CyviRaMessage string) {
        super(nbuErrCode);
        // The detail is added after super returns, so the error code is always set first.
        addErrorDetail(string);
    }

    public CRLException(final int nbuErrCode, final CyviRaMessage string, final Throwable cause) {
        super(nbuErrCode, cause);
        addErrorDetail(string);
    }

    public CRLException(final int nbuErrCode, final Throwable thrown) {
        super(nbuErrCode, thrown);
    }
    /**
     * Any String argument is a preformatted resource bundle key.
     * 
     * @param nbuErrCode
     *            the associated CyviRa error code
     * @param resourceKey
     *            the preformatted resource bundle key
     */
    public CRLException(final int nbuErrCode, final String resourceKey) {
        // The String overload wraps the key in a LocalizableMessage and delegates to the
        // CyviRaMessage constructor, so the key becomes an error detail rather than the
        // exception message.
        this(nbuErrCode, new LocalizableMessage(resourceKey));
    }
}
