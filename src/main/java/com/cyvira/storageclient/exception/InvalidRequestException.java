/*
 * Unchecked localizable exception for invalid requests, built either from a message key with
 * optional arguments or from a Spring BindingResult that callers read back through getResult.
 */
package com.cyvira.storageclient.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

import java.util.List;

import org.springframework.validation.BindingResult;

/**
 * Exception to package up multiple binding errors spring
 */
public class InvalidRequestException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = -5340605181886751209L;

    private final BindingResult result;

    public InvalidRequestException(int errorCode, String errorMessage) {
        super(errorCode);
        // Message-key constructors leave result null, so getResult returns null for them.
        this.result = null;
        addErrorDetail(errorMessage);
    }

    public InvalidRequestException(int errorCode, String errorMessage, List<String> args) {
        super(errorCode);
        this.result = null;
        addErrorDetail(errorMessage, args.toArray(new String[]{}));
    }

    /**
     * Adds no error detail; the binding errors are reachable only through getResult.
     */
    public InvalidRequestException(int errorCode, BindingResult result) {
        super(errorCode);
        this.result = result;
    }

    public BindingResult getResult() {
        return result;
    }

}
