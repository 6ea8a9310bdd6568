/*
 * Maps mount state strings such as "exported" to constants. Lookups ignore case, and unknown
 * values become null after a warning.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum MountState {
    CREATED("created"),
    EXPORTED("exported"),
    INPROGRESS("inprogress");

    private static final ILogger LOGGER = LoggerFactory.getLogger(MountState.class);
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    MountState(String state) {
        this.state = state;
    }

    /**
     * A null argument matches nothing, since equalsIgnoreCase returns false for null, so it also
     * ends in the warning and a null result.
     */
    public static MountState fromState(String state) {
        for (MountState iaState : MountState.values()) {
            if (iaState.getState().equalsIgnoreCase(state)) {
                return iaState;
            }
        }

        LOGGER.warn(String.format("Unexpected MountState [%s] from spws.", state));
        return null;
    }

    @Override
    public String toString() {
        return this.name();
    }
}
