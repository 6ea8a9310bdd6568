/*
 * Builds a localizable failure that hands the fixed number 6802 to the parent and then attaches
 * one detail message, keyed security.error.nbca.MigrationComplete, with no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaMigrationCompleteException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894746L;

    public NbcaMigrationCompleteException() {
        super(6802);
        addErrorDetail(new LocalizableMessage("security.error.nbca.MigrationComplete"));
    }
}
