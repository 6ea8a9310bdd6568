/*
 * Converts mount activity status strings into constants, where a constant may accept a second,
 * alternate spelling alongside its primary one.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum MountActivityStatus {
    OK("ok"),
    FAILED("failed"),
    INPROGRESS("In Progress", "in-progress");

    private String status;
    /**
     * Only INPROGRESS sets this alternate; the other constants leave it null.
     */
    private String status2;

    private static final ILogger LOGGER = LoggerFactory.getLogger(MountActivityStatus.class);

    public String getStatus() {
        return status;
    }

    private String getStatus2() {
        return status2;
    }

    MountActivityStatus(String status) {
        this.status = status;
    }

    MountActivityStatus(String status, String status2) {
        this.status = status;
        this.status2 = status2;
    }

    public static MountActivityStatus fromStatus(String status) {
        for (MountActivityStatus iaStatus : MountActivityStatus.values()) {
            // Matches either the primary or the alternate string, ignoring case, so both "in
            // progress" and "IN-PROGRESS" yield INPROGRESS. The null check skips constants that
            // have no alternate.
            if ((iaStatus.getStatus().equalsIgnoreCase(status))
                || ((iaStatus.getStatus2() != null) && (iaStatus.getStatus2().equalsIgnoreCase(status)))) {
                return iaStatus;
            }
        }

        LOGGER.warn(String.format("Unexpected MountActivityStatus [%s] from spws.", status));
        return null;
    }

    @Override
    public String toString() {
        return this.name();
    }
}
