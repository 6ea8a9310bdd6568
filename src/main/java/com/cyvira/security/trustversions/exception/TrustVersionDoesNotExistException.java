/*
 * Signals that a named trust version cannot be found, carrying a fixed error code and a
 * localizable detail message that takes the name as its only argument.
 */
package com.cyvira.security.trustversions.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

public class TrustVersionDoesNotExistException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -87897489537894147L;

    public TrustVersionDoesNotExistException(String trustversionName){
        super(6808);
        this.addErrorDetail(new LocalizableMessage("security.error.nbca.TrustVersionDoesNotExist", new String[] { trustversionName }));
    }

}
