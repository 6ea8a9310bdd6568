/*
 * Carries the message key of an OCSP check failure as a localizable error detail. Every
 * constructor uses error code 160, except the key-and-code form, which takes its code from the
 * caller. Callers in this package pass keys under "gateway.ocsp." naming the reason: no responder
 * URL, a failed check, or a revoked or unknown certificate.
 */
package com.cyvira.webapp.gateway.service.ocsp;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class OcspValidationException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 1L;

	public OcspValidationException() {
		super(160);
	}

    public OcspValidationException(String msgKey) {
		super(160);
		addErrorDetail(msgKey);
	}
	
	public OcspValidationException(String msgKey, int errorCode) {
        super(errorCode);
        addErrorDetail(msgKey);    
    }
    
    public OcspValidationException(String msgKey, String[] args) {
        super(160);
        addErrorDetail(msgKey, args);           
    }
    
    public OcspValidationException(CyviRaMessage msg) {
        super(160);
        addErrorDetail(msg);           
    }

}
