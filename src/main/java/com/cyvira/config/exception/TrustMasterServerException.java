package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

public class TrustMasterServerException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 643266492250542076L;

    /**
     * Constructor with error code.
     * @param errorCode
     */
    public TrustMasterServerException(int errorCode) {
        // No detail message is attached, so only the error code describes the failure.
        super(errorCode);
    }

    /**
     * Constructor with error code and error message.
     * @param errorCode, errorMessage
     */
    public TrustMasterServerException(int errorCode, CyviRaMessage errorMessage) {
        // Attaches the message as an extra error detail on top of the code, rather than replacing
        // the base text.
        super(errorCode);
        addErrorDetail(errorMessage);
    }
}
