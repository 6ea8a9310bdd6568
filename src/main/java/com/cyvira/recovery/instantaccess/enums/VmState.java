/*
 * Maps Vm state strings to constants with a lookup that ignores case and that logs a warning and
 * returns null for anything unrecognized.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VmState {
    CREATED("created"),
    EXPORTED("exported"),
    INPROGRESS("inprogress");

    private String state;
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmState.class);

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    VmState(String state) {
        this.state = state;
    }

    public static VmState fromState(String state) {
        for (VmState iaState : VmState.values()) {
            if (iaState.getState().equalsIgnoreCase(state)) {
                return iaState;
            }
        }

        LOGGER.warn(String.format("Unexpected VmState [%s] from spws.", state));
        return null;
    }

    @Override
    public String toString() {
        // Each constant name is its string in upper case, so toString output such as INPROGRESS
        // fed back into fromState finds the same constant.
        return this.name();
    }
}
