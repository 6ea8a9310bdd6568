/*
 * Builds a localizable failure with the fixed number 6800 and a detail message keyed
 * security.error.nbca.SetupCA.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaInitiateCAMigrationException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -87897489537894748L;

    public NbcaInitiateCAMigrationException(int keyLength) {

        super(6800);

        // String.valueOf turns keyLength into decimal text, so 2048 becomes "2048", the message's
        // only argument.
        addErrorDetail(new LocalizableMessage(
                "security.error.nbca.SetupCA",
                new String[] { String.valueOf(keyLength) }));
    }
}
