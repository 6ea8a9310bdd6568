/*
 * Lists three server states, each of whose toString returns text equal to the constant's own name.
 */
package com.cyvira.storage.storageunit.dto;

public enum StorageServerState {
    UP("UP"),
    DOWN("DOWN"),
    UNKNOWN("UNKNOWN") ;

    private final String value;

    StorageServerState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
