/*
 * A subtype of NBDeploymentException that only forwards to the message constructors, so it takes
 * error code 130 and adds the message as an error detail.
 */
package com.cyvira.deployment.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class InvalidFilePathException extends NBDeploymentException {
    private static final long serialVersionUID = -7445436064889141813L;

    public InvalidFilePathException(CyviRaMessage msg) {
        super(msg);
    }

    public InvalidFilePathException(CyviRaMessage msg, Throwable cause) {
        super(msg, cause);
    }

}
