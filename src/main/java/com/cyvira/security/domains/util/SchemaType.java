package com.cyvira.security.domains.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The attribute layout of an LDAP domain: Active Directory, RFC 2307, or blank (every attribute given by the caller).
 * Jackson writes each constant as its value string and reads it back through fromValue.
 */
public enum SchemaType {
    /**
     * The constant names differ from the strings written and read. JSON always carries the
     * lowercase value, and "MSAD" is rejected.
     */
    MSAD("msad"),
    RFC2307("rfc2307"),
    BLANK("blank");

    private final String value;
    private static final Map<String, SchemaType> CONSTANTS;

    static {
        // Enum constants are created before this block runs, so values() already holds every
        // constant.
        CONSTANTS = new HashMap<>();
        for (SchemaType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    SchemaType(String v) {
        value = v;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static SchemaType fromValue(String v) {
        // The match is exact and case-sensitive. Anything else, null included, throws
        // IllegalArgumentException with the input as its message.
        SchemaType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

}
