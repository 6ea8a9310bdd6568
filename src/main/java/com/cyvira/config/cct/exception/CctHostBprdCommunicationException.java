/*
 * Error for a failed Bprd exchange with a CCT host, built either from a localizable message under
 * a fixed code or from a caller-supplied code.
 */
package com.cyvira.config.cct.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * CctHostBprdCommunicationException:
 *
 */
public class CctHostBprdCommunicationException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor for a cctHost Bprd communication error.
     */
    public CctHostBprdCommunicationException(CyviRaMessage errorMessage) {
        // Code 2360 is the same one CctHostOperationPreCheckException uses, and the message is
        // attached as an error detail.
        super(2360);
        this.addErrorDetail(errorMessage);
    }

    public CctHostBprdCommunicationException(int errorCode) {
        super(errorCode);
    }
}
