/*
 * Lists the workload types that can have access hosts, each with a lowercase name; fromName
 * matches a name exactly and case-sensitively.
 */
package com.cyvira.config.accesshosts.service;

import java.util.Arrays;

public enum AccessHostWorkloadType {
    VMWARE("vmware"),
    RHV ("rhv"),
    AHV("ahv"),
    CLOUD("cloud"),
    ANOMALY("anomaly");

    private final String name;

    AccessHostWorkloadType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static AccessHostWorkloadType fromName(String name) {
        // Exact equals match, so fromName("ahv") returns AHV but fromName("AHV") throws
        // EnumConstantNotPresentException.
        return Arrays.stream(values())
                .filter(workload -> workload.getName().equals(name))
                .findAny()
                .orElseThrow(() -> new EnumConstantNotPresentException(AccessHostWorkloadType.class, name));
    }


}
