/*
 * Maps each workload operation to a numeric code and a string name; JSON is written as the name
 * and read back through a case-insensitive name lookup.
 */
package com.cyvira.assetserviceclient.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Enum defining the operations eligible for a workload
 *
 */
public enum Operations {

    OPERATION_ADD(1, "ADD"),
    OPERATION_DELETE(2, "DELETE"),
    OPERATION_UPDATE(3, "UPDATE"),
    OPERATION_VIEW(4, "VIEW"),

    OPERATION_PROTECT(5, "PROTECT"),
    OPERATION_MANAGE(6, "MANAGE"),
    
    OPERATION_RESTORE_OVERWRITE(7, "RESTORE_OVERWRITE"),
    OPERATION_RESTORE_ALTERNATE(8, "RESTORE_ALTERNATE"),

    OPERATION_GRANULAR_RESTORE(9, "GRANULAR_RESTORE"),
    OPERATION_RECOVER(10, "RECOVER"),
    OPERATION_RESTORE_ORIGINAL(11, "RESTORE_ORIGINAL"),
    OPERATION_RESTORE_DESTINATION(12, "RESTORE_DESTINATION"),

    OPERATION_INSTANT_ACCESS_RECOVER(13, "INSTANT_ACCESS_RECOVER"),
    OPERATION_INSTANT_ACCESS_FILES_DOWNLOAD(14, "INSTANT_ACCESS_FILES_DOWNLOAD"),
    OPERATION_INSTANT_ACCESS_FILES_RESTORE(15, "INSTANT_ACCESS_FILES_RESTORE"),
    OPERATION_CLEANUP_ASSETS(16, "CLEANUP_ASSETS"),
    OPERATION_CLOUD_RECOVER(17, "CLOUD_RECOVER"),
    OPERATION_UPDATE_CONFIGURATION(18, "UPDATE_CONFIGURATION"),

    OPERATION_ISCSI_CRED(19, "ISCSI_CRED"),

    OPERATION_UNSUPPORTED(20, "UNSUPPORTED");
    
    
    /**
     * Codes run from 1 to 20 with no gaps, so valueFor(int) can match at most one constant.
     */
    private final int operationType;
    private final String operationString;

    @JsonValue
    public String getString() {
        return operationString;
    }

    Operations(int operationType, String operationString) {
        this.operationType = operationType;
        this.operationString = operationString;
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * Linear scan by code: 9 yields OPERATION_GRANULAR_RESTORE, while a code with no match, such
     * as 0 or 21, yields OPERATION_UNSUPPORTED instead of an error.
     */
    public static Operations valueFor(int operationType) {
        for (Operations operation : Operations.values()) {
            if (operationType == operation.getOperationType()) {
                return operation;
            }
        }
        return OPERATION_UNSUPPORTED;
    }

    /**
     * Jackson uses this to deserialize, so an unknown name such as "COPY" becomes
     * OPERATION_UNSUPPORTED rather than failing, and "restore_overwrite" matches
     * OPERATION_RESTORE_OVERWRITE because case is ignored.
     */
    @JsonCreator
    public static Operations valueFor(String operationString) {
        for (Operations operation : Operations.values()) {
            // A null name throws NullPointerException here, since the method is invoked on it.
            if (operationString.equalsIgnoreCase(operation.getString())) {
                return operation;
            }
        }
        return OPERATION_UNSUPPORTED;
    }
}
