/*
 * Unchecked exception carrying only a caller-chosen error code, with no default code and no detail
 * messages.
 */
package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class BackendAtCapacityException extends CyviRaLocalizableRuntimeException {

    public BackendAtCapacityException(int errorCode){
        super(errorCode);

    }
    @Override
    public String toString() {
        // Shows only the class name and inherited errorCode; message and cause are left out.
        return "BackendAtCapacityException{errorCode=" + errorCode + '}';
    }
}
