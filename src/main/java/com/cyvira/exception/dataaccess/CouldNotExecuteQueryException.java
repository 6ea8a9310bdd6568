/*
 * Checked localizable exception with fixed code 8958, the original exception as its cause, and the
 * given message as its single error detail.
 */
package com.cyvira.exception.dataaccess;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class CouldNotExecuteQueryException extends CyviRaLocalizableException {

    public CouldNotExecuteQueryException (final CyviRaMessage message, Throwable originalEx) {
        super(8958, originalEx);
        addErrorDetail(message);
    }
}
