package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VpfsMountStatus {
    ACTIVE("active"),
    INACTIVE("inactive"),
    EXPIRED("expired"),
    INPROGRESS("inprogress"),
    OK("ok"),
    ERROR("error"),
    /**
     * Some status strings differ from the constant names: "detach" gives DETACHED, "attach" gives
     * ATTACHED and "nomount" gives NOT_MOUNTED, while "NOT_MOUNTED" matches nothing.
     */
    DETACHED("detach"),
    ATTACHED("attach"),
    NOT_MOUNTED("nomount");

    private static final ILogger LOGGER = LoggerFactory.getLogger(VpfsMountStatus.class);


    private String status;

    public String getStatus() {
        return status;
    }

    VpfsMountStatus(String status) {
        this.status = status;
    }

    public static VpfsMountStatus fromStatus(String status) {

        for (VpfsMountStatus iaStatus : VpfsMountStatus.values()) {
            if (iaStatus.getStatus().equalsIgnoreCase(status)) {
                return iaStatus;
            }
        }

        LOGGER.error("Unexpected mount status from spws. Expected either of active/inactive/expired/ok/error but found " + status);
        return null;
    }

    /**
     * Returns the constant name, e.g. "NOT_MOUNTED", not the status string "nomount".
     */
    @Override
    public String toString() {
        return this.name();
    }
}
