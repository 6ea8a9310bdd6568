/*
 * Unchecked exception carrying only a caller-given error code, with no default and no details.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class TooManyConcurrentRequestsException extends CyviRaLocalizableRuntimeException {

    public TooManyConcurrentRequestsException(int errorCode){
        super(errorCode);
    }

    @Override
    public String toString() {
        // Reports just the class name and errorCode, e.g.
        // TooManyConcurrentRequestsException{errorCode=5}; message and cause are omitted.
        return "TooManyConcurrentRequestsException{" +
                "errorCode=" + errorCode +
                '}';
    }
}
