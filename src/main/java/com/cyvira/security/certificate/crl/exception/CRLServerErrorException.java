package com.cyvira.security.certificate.crl.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The server will render error message.
 */
@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR, reason = "CRL server exception")
public class CRLServerErrorException extends CyviRaLocalizableRuntimeException {
    /**
     * This shares its serialVersionUID value with CRLPkixUnavailableException; this is harmless
     * because serialization compatibility is checked per class.
     */
    private static final long serialVersionUID = 1531111667396769655L;

    /**
     * When this escapes a Spring MVC handler, it maps to HTTP 500 with the fixed reason from the
     * annotation, not the CyviRa code.
     */
    public CRLServerErrorException(final int nbuCode) {
        super(nbuCode);
    }

    public CRLServerErrorException(final int nbuCode, final CyviRaMessage string) {
        super(nbuCode);
        addErrorDetail(string);
    }

    /**
     * The cause goes to super together with the code, so the chain is kept, and the detail is then
     * appended.
     */
    public CRLServerErrorException(final int nbuCode, final CyviRaMessage string, final Throwable cause) {
        super(nbuCode, cause);
        addErrorDetail(string);
    }

    public CRLServerErrorException(final int nbuCode, final Throwable cause) {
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
    public CRLServerErrorException(final int nbuCode, final String resourceKey) {
        // The key is wrapped as a LocalizableMessage and delegated on, becoming an error detail.
        this(nbuCode, new LocalizableMessage(resourceKey));
    }
}
