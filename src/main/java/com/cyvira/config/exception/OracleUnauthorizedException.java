/*
 * Localizable exception for an error key with an optional message attached as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class OracleUnauthorizedException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 6386234732128834810L;

    public OracleUnauthorizedException(int errorKey) {
        super(errorKey);
    }

    public OracleUnauthorizedException(int errorKey, CyviRaMessage errorDetails) {
        super(errorKey);
        addErrorDetail(errorDetails);
    }

    /**
     * The message-only constructor uses the fixed key 1928.
     */
    public OracleUnauthorizedException(CyviRaMessage errorDetails) {
        super(1928);
        addErrorDetail(errorDetails);
    }
    
}
