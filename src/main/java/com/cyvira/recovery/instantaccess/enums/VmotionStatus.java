/*
 * Translates Vmotion status strings into constants, treating a missing status as NOT_SET, while
 * unknown non-null text is logged and mapped to null.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VmotionStatus {
    NOT_SET("not_set"),
    NOT_STARTED("not_started"),
    INPROGRESS("inprogress"),
    COMPLETE("complete"),
    ERROR("error");

    private String status;
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmotionStatus.class);

    public String getStatus() {
        return status;
    }

    VmotionStatus(String msdpxVmotionStatus) {
        this.status = msdpxVmotionStatus;
    }

    public static VmotionStatus fromStatus(String status) {
        // Null is handled before the loop because equalsIgnoreCase would never match it, which
        // makes an absent status NOT_SET instead of null.
        if(status == null)
        {
            return NOT_SET;
        }
        for (VmotionStatus s : VmotionStatus.values()) {
            if (s.getStatus().equalsIgnoreCase(status)) {
                return s;
            }
        }

        LOGGER.warn(String.format("Unexpected VmotionStatus [%s] from spws.", status));
        // So a non-null unknown string such as "paused" returns null, unlike a null input.
        return null;
    }

    @Override
    public String toString() {
        return this.name();
    }
}
