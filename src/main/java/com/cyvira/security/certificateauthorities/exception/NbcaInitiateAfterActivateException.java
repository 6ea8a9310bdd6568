/*
 * Builds a localizable failure with the fixed number 6822 and one detail message keyed
 * security.error.nbca.InitiateAfterActivateError. The constructor takes no parameters, and the
 * message has no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInitiateAfterActivateException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537234675L;

    public NbcaInitiateAfterActivateException() {
        super(6822);
        addErrorDetail(new LocalizableMessage("security.error.nbca.InitiateAfterActivateError"));
    }
}
