/*
 * Builds a localizable failure with the fixed number 6806 and a detail message keyed
 * security.error.nbca.NoCAFound. The caller's CA thumbprint is that message's only argument and is
 * placed in the array as given.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaCANotFoundException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894748L;

    public NbcaCANotFoundException(String caThumbprint) {
        super(6806);
        addErrorDetail(new LocalizableMessage("security.error.nbca.NoCAFound", new String[] {caThumbprint}));
    }
}
