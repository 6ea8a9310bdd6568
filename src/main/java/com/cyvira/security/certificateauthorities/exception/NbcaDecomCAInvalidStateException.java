/*
 * Builds a localizable failure with the fixed number 6807 and a detail message keyed
 * security.error.nbca.CannotDecomissionCAInvalidState.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaDecomCAInvalidStateException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894747L;

    public NbcaDecomCAInvalidStateException(String caThumbprint, String state) {
        super(6807);
        // The array keeps the caller's order, with the thumbprint at index 0 and the state at
        // index 1.
        addErrorDetail(new LocalizableMessage("security.error.nbca.CannotDecomissionCAInvalidState",
                new String[] {caThumbprint, state}));
    }
}
