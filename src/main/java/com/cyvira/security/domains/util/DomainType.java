package com.cyvira.security.domains.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The kind of a domain the AT service authenticates against.
 * Jackson writes each constant as its value string and reads it back through fromValue.
 */
public enum DomainType {
    LDAP_DOMAIN("LDAP");

    private final String value;
    private static final Map<String, DomainType> CONSTANTS;

    static {
        // Enum constants are created before this block runs, so values() already holds every
        // constant.
        CONSTANTS = new HashMap<>();
        for (DomainType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    DomainType(String v) {
        value = v;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static DomainType fromValue(String v) {
        // Only the exact string "LDAP" is accepted. Anything else, null included, throws with the
        // input as its message.
        DomainType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

}
