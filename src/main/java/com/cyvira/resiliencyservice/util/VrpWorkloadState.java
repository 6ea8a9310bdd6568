package com.cyvira.resiliencyservice.util;

import lombok.Getter;

/**
 * This enum is used internally to convert the automation service code to display in the ui.
 */
@Getter
public enum VrpWorkloadState {
    CONNECTED("state.on", 0),
    DISCONNECTED("state.off", 1),
    DELETED("state.deleted", -1),
    UNKNOWN("state.unknown", -2);

    String name;
    Integer code;
    VrpWorkloadState(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Despite the method name, this matches on the name key, such as "state.on", and not on the
     * Integer code. Case is ignored. A null or unmatched name gives UNKNOWN.
     */
    public static VrpWorkloadState fromCode(String name) {
        for(VrpWorkloadState c: values()) {
            if(c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return UNKNOWN;
    }
}
