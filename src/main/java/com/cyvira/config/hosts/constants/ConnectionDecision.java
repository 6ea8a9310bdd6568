package com.cyvira.config.hosts.constants;

/**
 * What a host asking about a peer connection is told to do with it.
 */
public enum ConnectionDecision {
    /**
     * UNKNOWN has ordinal 0; adding constants at the end keeps existing ordinals.
     */
    UNKNOWN,
    CONTINUE,
    DROP
}
