/*
 * Builds a localizable failure that hands the fixed number 6805 to the parent and then attaches
 * one detail message, keyed security.error.nbca.MigrationNotInProgress, with no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaMigrationNotInProgressException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894748L;

    public NbcaMigrationNotInProgressException() {
        super(6805);
        addErrorDetail(new LocalizableMessage("security.error.nbca.MigrationNotInProgress"));
    }
}
