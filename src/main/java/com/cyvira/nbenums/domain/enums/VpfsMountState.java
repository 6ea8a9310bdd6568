package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VpfsMountState {
    CREATED("created"),
    EXPORTED("exported"),
    INPROGRESS("inprogress");

    private static final ILogger LOGGER = LoggerFactory.getLogger(VpfsMountState.class);

    private String state;

    public String getState() {
        return state;
    }

    VpfsMountState(String state) {
        this.state = state;
    }

    /**
     * Unmatched input gives null rather than an exception, so the result must be checked before
     * use.
     */
    public static VpfsMountState fromState(String state) {

        for (VpfsMountState iaState : VpfsMountState.values()) {
            if (iaState.getState().equalsIgnoreCase(state)) {
                return iaState;
            }
        }

        LOGGER.warn("Unexpected mount state from spws. Expected either of created/exported/inprogress but found " + state);
        return null;
    }
}
