/*
 * Enum that reads and writes policy client types by their display strings instead of by the
 * constant names.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * What a database policy protects, as the policy API names it in its clientType attribute.
 */
public enum ClientType {
    CLIENTS("Clients"),
    PROTECT_INSTANCES_AND_DATABASES("Protect Instances and Databases"),
    PROTECT_INSTANCE_GROUPS("Protect Instance Groups"),
    PROTECT_AVAILABILITY_GROUPS("Protect Availability Groups"),
    PROTECT_RAC_DATABASES("Protect RAC Databases");

    private final String value;

    ClientType(String value) {
        this.value = value;
    }

    /**
     * Jackson writes each constant as this string, for example "Protect RAC Databases".
     */
    @JsonValue
    public String value() {
        return value;
    }

    @JsonCreator
    public static ClientType fromValue(String value) {
        // Linear scan with an exact, case-sensitive match, so "clients" matches no constant.
        for (ClientType clientType : values()) {
            if (clientType.value.equals(value)) {
                return clientType;
            }
        }
        // Reached for any unmatched string, and for null as well; the exception message is the
        // rejected value.
        throw new IllegalArgumentException(value);
    }
}
