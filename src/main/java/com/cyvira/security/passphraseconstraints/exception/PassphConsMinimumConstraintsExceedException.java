/*
 * Raised with a fixed numeric code and a localized detail whose two arguments are the minimum
 * length and the constraints sum, in that order. Both must be non-null, since each is converted
 * with toString.
 */
package com.cyvira.security.passphraseconstraints.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Exception if the attribute values exceed the fixed length of password
 */
public class PassphConsMinimumConstraintsExceedException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -87897465537743246L;

    public PassphConsMinimumConstraintsExceedException(Integer minPassphraseLength, Integer constraintsSum) {
        super(6862);
        addErrorDetail(new LocalizableMessage("security.error.passphrase.ConstraintExceed", new String[] {minPassphraseLength.toString(), constraintsSum.toString()}));
    }
}
