/*
 * Builds a localizable failure with the fixed number 6803 and a security.error.nbca.DecommissionCA
 * detail message that takes the CA thumbprint as its only argument. Both constructors attach the
 * same message, and the second one also passes the given Throwable to the parent along with the
 * number.
 */
package com.cyvira.security.certificateauthorities.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class NbcaDecommissionException extends CyviRaLocalizableException {
    private static final long serialVersionUID = -87897489537894745L;

    public NbcaDecommissionException(String caThumbprint) {
        super(6803);
        addErrorDetail(new LocalizableMessage("security.error.nbca.DecommissionCA", new String[] {caThumbprint}));
    }
    public NbcaDecommissionException(String caThumbprint, Throwable ex) {
        super(6803, ex);
        addErrorDetail(new LocalizableMessage("security.error.nbca.DecommissionCA", new String[] {caThumbprint}));
    }
}
