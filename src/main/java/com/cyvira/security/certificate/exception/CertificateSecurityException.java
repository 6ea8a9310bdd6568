/*
 * Runtime exception for certificate security failures, built from a diagnostic code plus an
 * optional detail message and cause. When it escapes a Spring MVC handler, the @ResponseStatus
 * mapping answers 401 Unauthorized with the fixed reason text.
 */
package com.cyvira.security.certificate.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.UNAUTHORIZED, reason = "Unauthorized operation requested.")
public class CertificateSecurityException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = -239840527136025923L;

    public CertificateSecurityException(int diagCode) {
        super(diagCode);
    }

    public CertificateSecurityException(int diagCode, CyviRaMessage detailedMsg) {
        super(diagCode);
        addErrorDetail(detailedMsg);
    }

    public CertificateSecurityException(int diagCode, CyviRaMessage message, Throwable exception) {
        super(diagCode, exception);
        addErrorDetail(message);
    }

    public CertificateSecurityException(int diagCode, Throwable exception) {
        super(diagCode, exception);
    }

    /**
     * A plain string is wrapped in a LocalizableMessage and passed to the two-argument
     * constructor, so it is added as an error detail.
     */
    public CertificateSecurityException(int diagCode, String message) {
        this(diagCode, new LocalizableMessage(message));
    }
}
