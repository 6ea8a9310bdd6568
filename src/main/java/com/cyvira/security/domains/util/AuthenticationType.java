package com.cyvira.security.domains.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * How the AT service binds to an LDAP domain: bind on behalf of the user (BOB) or with the flat user name (FLAT).
 * Jackson writes each constant as its value string and reads it back through fromValue.
 */
public enum AuthenticationType {
    BOB("BOB"),
    FLAT("FLAT");

    private final String value;
    private static final Map<String, AuthenticationType> CONSTANTS;

    static {
        // Enum constants are created before this block runs, so values() already holds every
        // constant.
        CONSTANTS = new HashMap<>();
        for (AuthenticationType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    AuthenticationType(String v) {
        value = v;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static AuthenticationType fromValue(String v) {
        // The match is exact and case-sensitive: "bob" throws. A null input also throws, with
        // "null" as its message.
        AuthenticationType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

}
