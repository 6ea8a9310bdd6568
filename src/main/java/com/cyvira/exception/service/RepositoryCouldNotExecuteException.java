/*
 * Unchecked exception defaulting to code 130 that can also wrap the project's other localizable
 * exceptions. The two wrapping constructors differ: the checked form copies the code and detail
 * messages, while the runtime form passes the code and getMessage() to a three-argument super.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class RepositoryCouldNotExecuteException extends CyviRaLocalizableRuntimeException
{
    public RepositoryCouldNotExecuteException() {
        super(130);
    }

    public RepositoryCouldNotExecuteException(CyviRaMessage localizableMessage, Throwable cause) {
        super(130, cause);
        addErrorDetail(localizableMessage);
    }

    public RepositoryCouldNotExecuteException (CyviRaLocalizableException nbException) {
        super(nbException.getErrorCode(), nbException);
        addErrorDetails(nbException.getErrorDetails());
    }

    public RepositoryCouldNotExecuteException (CyviRaLocalizableRuntimeException nbException) {
        // nbException's message text becomes this exception's message, and nbException is kept as
        // the cause.
        super(nbException.getErrorCode(), nbException.getMessage(), nbException);
    }
    public RepositoryCouldNotExecuteException (int nbStatusCode, CyviRaMessage localizableMessage) {
       	 super(nbStatusCode);
        	addErrorDetail(localizableMessage);
    }
    public RepositoryCouldNotExecuteException (int nbStatusCode) {
       	 super(nbStatusCode);
    }
    
    public RepositoryCouldNotExecuteException (int nbStatusCode, Throwable cause) {
        super(nbStatusCode, cause);
    }
}
