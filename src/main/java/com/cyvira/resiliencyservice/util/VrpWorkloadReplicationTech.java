/*
 * Pairs each replication technology with a display label and a lookup code. fromCode resolves a
 * code to its constant and returns UNKNOWN when nothing matches.
 */
package com.cyvira.resiliencyservice.util;

import lombok.Getter;

/**
 * This enum is used internally to convert the automation service code to display in the ui.
 */
@Getter
public enum VrpWorkloadReplicationTech {
    AIR("Backup (AIR)", "protectedby.air"),
    CC("Backup (CC)", "protectedby.cc"),
    LOCAL("Local Policy Only", "protectedby.localpolicy"),
    SR("Resiliency Platform data mover", "veritassr"),
    SNAPMIRROR("NetApp Snapmirror", "snapmirror"),
    SRDF("SRDF", "srdf"),
    RECOVERPOINT("RecoverPoint", "recoverpoint"),
    HTC("HTC", "htc"),
    HYPERVREPLICA("hyper-v replica", "hypervreplica"),
    CYVIRA("CyviRa", "cyvira"),
    UNKNOWN("Unknown", "");

    String name, code;
    VrpWorkloadReplicationTech(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the input,
     * ignoring case. A null input matches no code, so it yields UNKNOWN.
     */
    public static VrpWorkloadReplicationTech fromCode(String code) {
        for(VrpWorkloadReplicationTech c: values()) {
            if(c.code.equalsIgnoreCase(code)) {
                return c;
            }
        }
        return UNKNOWN;
    }
}
