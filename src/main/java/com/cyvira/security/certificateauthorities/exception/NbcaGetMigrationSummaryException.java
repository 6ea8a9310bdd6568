/*
 * Builds a localizable failure with the fixed number 6810 and one argument-free detail message
 * keyed security.error.nbca.GetMigrationSummaryFailed, attached after the parent constructor runs.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaGetMigrationSummaryException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894746L;

    public NbcaGetMigrationSummaryException() {
        super(6810);
        addErrorDetail(new LocalizableMessage("security.error.nbca.GetMigrationSummaryFailed"));
    }
}
