/*
 * Holds the host configuration resource type name; cannot be instantiated.
 */
package com.cyvira.bpconfig.dto;

public class BpconfigResourceType {
    public static final String HOST_CONFIGURATION_TYPE = "hostConfiguration";
    private BpconfigResourceType() {}
}
