/*
 * Error for a failed CDP VM resubscription that keeps the caller's code in its own field, with
 * optional localizable details.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * CdpVmResubsciptionException:
 * 
 *
 */
public class CdpVmResubsciptionException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the code given to super, so getErrorCode returns exactly the caller's value.
     */
    private final int errorCode;

    public CdpVmResubsciptionException(int errCode) {
        super(errCode);
        errorCode = errCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
    /**
     * Sets the code as the single-argument constructor does, and adds the given messages as error
     * details.
     */
    public CdpVmResubsciptionException(int errCode, List<CyviRaMessage> errorDetails) {
        super(errCode);
        errorCode = errCode;
        addErrorDetails(errorDetails);
    }
}
