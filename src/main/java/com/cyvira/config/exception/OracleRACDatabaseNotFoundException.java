/*
 * Localizable exception whose constructors set an error code and may add one message as an error
 * detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class OracleRACDatabaseNotFoundException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 1L;
    
    public OracleRACDatabaseNotFoundException(int racDbNotFndErrorCode) {
        super(racDbNotFndErrorCode);
    }

    public OracleRACDatabaseNotFoundException(int racDbNotFndErrorCode, CyviRaMessage errorMessage) {
        super(racDbNotFndErrorCode);
        addErrorDetail(errorMessage);
    }

    /**
     * When only the message is given, the code is 1927.
     */
    public OracleRACDatabaseNotFoundException(CyviRaMessage errorMessage) {
        super(1927);
        addErrorDetail(errorMessage);
    }
}
