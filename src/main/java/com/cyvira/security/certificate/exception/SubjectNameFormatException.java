/*
 * Runtime exception for a malformed subject name. Every constructor uses diagnostic code 8731 and
 * may also attach a localizable detail and a cause.
 */
package com.cyvira.security.certificate.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class SubjectNameFormatException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = -2936048049024732774L;

    public SubjectNameFormatException(CyviRaMessage localizableMsg) {
        super(8731);
        addErrorDetail(localizableMsg);
    }

    public SubjectNameFormatException(CyviRaMessage localizableMsg, Throwable cause) {
        super(8731, cause);
        addErrorDetail(localizableMsg);
    }

    /**
     * Unlike the other two constructors, this one adds no detail.
     */
    public SubjectNameFormatException() {
        super(8731);
    }
}
