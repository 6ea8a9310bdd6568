/*
 * Builds a localizable failure that passes the fixed number 6801 to the parent and attaches one
 * detail message, keyed security.error.nbca.ActivateCA, with no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaActivationException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894746L;

    public NbcaActivationException() {
        super(6801);
        addErrorDetail(new LocalizableMessage("security.error.nbca.ActivateCA"));
    }
}
