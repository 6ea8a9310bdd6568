/*
 * Lists the two connection states; toString returns the stored label, which equals each constant's
 * name.
 */
package com.cyvira.config.servers.domain;

/**
 * Connection state values.
 */
public enum ConnectionState {
    CONNECTED("CONNECTED"),
    DISCONNECTED("DISCONNECTED");

    private final String value;

    private ConnectionState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
