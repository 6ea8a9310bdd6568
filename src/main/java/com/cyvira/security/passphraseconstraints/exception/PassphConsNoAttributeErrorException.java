/*
 * Signals an empty set-constraints request. It carries a fixed numeric code and one localized
 * detail message with no arguments, so callers pass nothing to the constructor.
 */
package com.cyvira.security.passphraseconstraints.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Exception if request body of set passphrase constraint is empty
 */
public class PassphConsNoAttributeErrorException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -87897465537743246L;

    public PassphConsNoAttributeErrorException() {
        super(6863);
        addErrorDetail(new LocalizableMessage("security.error.passphrase.EmptySetRequest"));
    }

}
