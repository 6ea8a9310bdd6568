/*
 * Carries error code 130 plus one caller-supplied localizable message added as an error detail;
 * the vCenter handler answers it with HTTP 500.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.i18n.message.CyviRaMessage;

public class CannotRetrieveVmwareDetailsException extends NBException {

    private static final long serialVersionUID = -6307913872849448848L;

	public CannotRetrieveVmwareDetailsException(CyviRaMessage msg){
        super(130);
        addErrorDetail(msg);
    }
}
