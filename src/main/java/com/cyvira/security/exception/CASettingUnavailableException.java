package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Throw this exception when the CA Settings are not available and CA signed
 * certificate issuance cannot be processed.
 */
public class CASettingUnavailableException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 6495951109210917271L;

    /**
     * The caller chooses the code; this class sets no default code of its own.
     */
    public CASettingUnavailableException(int errorCode, CyviRaMessage errorMsg) {
        super(errorCode);
        addErrorDetail(errorMsg);
    }

    /**
     * Carries only the code, with no detail message added.
     */
    public CASettingUnavailableException(int errorCode) {
        super(errorCode);
    }
}
