/*
 * Builds a localizable failure with the fixed number 6826 and a detail message keyed
 * security.error.nbca.CompleteRenewalPendingError that shows the caller's int rcCode.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaCompleteRenewalPendingException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537743246L;

    public NbcaCompleteRenewalPendingException(int rcCode) {
        super(6826);
        // Integer.toString gives the decimal text of rcCode, so -1 appears as "-1".
        addErrorDetail(
                new LocalizableMessage("security.error.nbca.CompleteRenewalPendingError", new String[] {Integer.toString(rcCode)}));
    }
}
