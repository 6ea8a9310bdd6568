package com.cyvira.exception.service;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Exception representing a privilege error.
 */
public class PermissionDeniedException extends CyviRaLocalizableException {

    /**
     * This field is set only by the two-argument constructor; every other constructor leaves it
     * null.
     */
    private final String operation;
    private final String object;

    public PermissionDeniedException() {
        super(8000);
        operation = null;
        object = null;
    }

    /**
     * This keeps the wrapped exception's error code, which may not be 8000.
     */
    public PermissionDeniedException(CyviRaLocalizableException nbe) {
        super(nbe.getErrorCode(), nbe);
        addErrorDetails(nbe.getErrorDetails());
        operation = null;
        object = null;
    }

    /**
     * @param permission  the permission that has been requested by the current authenticated principal
     */
    public PermissionDeniedException(String permission) {
        super(8000);
        // The requested permission fills the single placeholder of the
        // "exception.error.PermissionDenied" message key.
        this.addErrorDetail(new LocalizableMessage("exception.error.PermissionDenied", new String[] {permission}));
        this.operation = null;
        this.object = null;
    }
    
    /**
     * @param operation  a friendly name for the operation that was denied
     * @param object  the name of the object on which the access was denied
     */
    public PermissionDeniedException(String operation, String object) {
    	super(8000);
        // The operation and object fill the placeholders of "exception.error.AccessDenied" in that
        // order, and both are also kept for getOperation and getObject.
        this.addErrorDetail(new LocalizableMessage("exception.error.AccessDenied", new String[] { operation, object }));
    	this.operation = operation;
    	this.object = object;
    }

    public String getOperation() {
        return operation;
    }

    
    public String getObject() {
        return object;
    }
}
