/*
 * Precheck failure for a CCT host operation, answered with HTTP 400 by CctServiceExceptionHandler.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

/**
 * CctHostOperationPreCheckException:
 *
 */
public class CctHostOperationPreCheckException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public CctHostOperationPreCheckException(List<CyviRaMessage> errorDetails) {
        // The list form and the single-message form both use fixed code 2360 and attach their
        // messages as details, while the int form lets the caller choose the code and attaches
        // none.
        super(2360);
        this.addErrorDetails(errorDetails);
    }

    public CctHostOperationPreCheckException(int errCode) {
        super(errCode);
    }

    public CctHostOperationPreCheckException(CyviRaMessage errorDetail) {
        super(2360);
        this.addErrorDetail(errorDetail);        
    }
}
