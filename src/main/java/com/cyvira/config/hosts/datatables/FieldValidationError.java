/*
 * Immutable holder that pairs a field name with a resource ID and an error message for one
 * validation failure.
 */
package com.cyvira.config.hosts.datatables;

public class FieldValidationError {
    private String field;
    private String errorMessage;
    private String resourceID;

    /**
     * The constructor takes the message last, after the resource ID, which is not the order in
     * which the fields are declared.
     */
    public FieldValidationError(String field, String resourceID, String message) {
        this.errorMessage = message;
        this.field = field;
        this.resourceID = resourceID;
    }

    public String getField() {
        return field;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResourceID() {
        return resourceID;
    }

    @Override
    public String toString() {
        return "FieldValidationError [field=" + field + ", errorMessage=" + errorMessage + ", resourceID="
                + resourceID + "]";
    }
}
