/*
 * Builds a localizable failure that carries the fixed number 6825 and a detail message keyed
 * security.error.nbca.ActivateTrustPendingError.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaActivateTrustPendingException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537743246L;

    public NbcaActivateTrustPendingException(int rcCode) {
        super(6825);
        // The message takes its arguments as a String array, so rcCode is turned into decimal text
        // first, for example 3 becomes "3".
        addErrorDetail(
                new LocalizableMessage("security.error.nbca.ActivateTrustPendingError", new String[] {Integer.toString(rcCode)}));
    }
}
