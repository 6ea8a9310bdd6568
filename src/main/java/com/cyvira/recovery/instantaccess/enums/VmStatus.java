/*
 * Maps Vm status strings, from active or expired to ok or error, onto constants. Matching ignores
 * case and yields null with a warning for unknown text.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VmStatus {
    ACTIVE("active"),
    INACTIVE("inactive"),
    EXPIRED("expired"),
    INPROGRESS("inprogress"),
    OK("ok"),
    ERROR("error");
    
    private String status;
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmStatus.class);

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    VmStatus(String msdpxVmStatus) {
        this.status = msdpxVmStatus;
    }

    /**
     * Loops over values() in declaration order; because each string is distinct, at most one
     * constant can match.
     */
    public static VmStatus fromStatus(String status) {
        for (VmStatus iaState : VmStatus.values()) {
            if (iaState.getStatus().equalsIgnoreCase(status)) {
                return iaState;
            }
        }

        LOGGER.warn(String.format("Unexpected VmStatus [%s] from spws.", status));
        return null;
    }

    @Override
    public String toString() {
        // The name equals the string in upper case, so toString output round-trips through
        // fromStatus.
        return this.name();
    }
}
