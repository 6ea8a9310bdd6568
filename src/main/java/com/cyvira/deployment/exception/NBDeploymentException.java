/*
 * The base deployment exception, which passes an error code and an optional cause or plain string
 * message to CyviRaLocalizableException. Constructors without an explicit code use 130.
 * Constructors that take a CyviRaMessage call addErrorDetail after the superclass is built. The
 * string-message constructor and the code-only constructors add no detail.
 */
package com.cyvira.deployment.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class NBDeploymentException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 8888353676923372050L;

    public NBDeploymentException(CyviRaMessage msg) {
        super(130);
        addErrorDetail(msg);
    }

    public NBDeploymentException(int errCode, CyviRaMessage msg){
    	super(errCode);
    	addErrorDetail(msg);
    }

    public NBDeploymentException(CyviRaMessage msg, Throwable cause) {
        super(130, cause);
        addErrorDetail(msg);
    }

    public NBDeploymentException(int errorCode, String exceptionMessage, Throwable cause){
        super(errorCode, exceptionMessage, cause);
    }

    public NBDeploymentException(int errorCode, Throwable cause){
        super(errorCode, cause);
    }

   public NBDeploymentException(int errorCode, CyviRaMessage msg, Throwable cause) {
        super(errorCode, cause);
        addErrorDetail(msg);
    }

    public NBDeploymentException(int errorCode) {
        super(errorCode);
   }
}
