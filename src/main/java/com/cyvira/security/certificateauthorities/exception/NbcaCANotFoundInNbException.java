/*
 * Builds a localizable failure with the fixed number 6809 and one detail message, keyed
 * security.error.nbca.NoCAFoundNB, that takes no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaCANotFoundInNbException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894748L;

    public NbcaCANotFoundInNbException() {
        super(6809);
        addErrorDetail(new LocalizableMessage("security.error.nbca.NoCAFoundNB"));
    }
}
