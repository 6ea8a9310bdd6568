/*
 * Maps the lowercase database status strings received from an external source to enum constants,
 * ignoring case, and gives the string back through getStatus.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum InstantAccessDatabaseStatus {
    IN_PROGRESS("inprogress"),
    ATTACHED("attached"),
    DETACHED("detached"),
    FAIL("fail");

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(InstantAccessDatabaseStatus.class);
    private String status;

    public String getStatus() {
        return status;
    }

    InstantAccessDatabaseStatus(String status) {
        this.status = status;
    }

    /**
     * Scans the constants in declaration order and returns the first whose string matches ignoring
     * case, so "Attached" yields ATTACHED. A null or unknown input logs a warning and returns
     * null, so callers must check the result.
     */
    public static InstantAccessDatabaseStatus fromStatus(String status) {
        for (InstantAccessDatabaseStatus dbStatus : InstantAccessDatabaseStatus.values()) {
            if (dbStatus.getStatus().equalsIgnoreCase(status)) {
                return dbStatus;
            }
        }

        LOGGER.warn(String.format("Unexpected InstantAccessDatabaseStatus [%s] from spws.", status));
        return null;
    }

    @Override
    public String toString() {
        return this.name();
    }
}
