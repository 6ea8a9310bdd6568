/*
 * Builds a localizable failure that hands the fixed number 6819 to the parent and then attaches
 * one detail message, keyed security.error.nbca.SyncMigrationDBFailed, with no arguments.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaSyncMigrationDBException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537234748L;

    public NbcaSyncMigrationDBException() {
        super(6819);
        addErrorDetail(new LocalizableMessage("security.error.nbca.SyncMigrationDBFailed"));
    }
}
