/*
 * Checked exception that always uses code 8815, with or without one detail, which here is a
 * LocalizableMessage rather than the CyviRaMessage most siblings take.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class InvalidCredentialException extends CyviRaLocalizableException  {

    private static final long serialVersionUID = 8335235094982996314L;

    public InvalidCredentialException() {
        super (8815);
    }

    public InvalidCredentialException(LocalizableMessage errorDetail) {
        super (8815);
        addErrorDetail(errorDetail);
    }
}
