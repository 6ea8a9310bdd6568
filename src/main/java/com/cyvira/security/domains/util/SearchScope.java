/*
 * Enum of the three LDAP search scopes; Jackson serialises it as its string value and parses it
 * back through fromValue.
 */
package com.cyvira.security.domains.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum SearchScope {
    SUB("SUB"),
    BASE("BASE"),
    ONE("ONE");

    private final String value;
    private static final Map<String, SearchScope> CONSTANTS;

    static {
        // Built once when the enum loads, mapping each value string to its constant for exact,
        // case-sensitive lookup.
        CONSTANTS = new HashMap<>();
        for (SearchScope c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    SearchScope(String v) {
        value = v;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static SearchScope fromValue(String v) {
        SearchScope constant = CONSTANTS.get(v);
        if (constant == null) {
            // An unknown or differently cased string, such as sub, fails here with the input as
            // the message, and so does null.
            throw new IllegalArgumentException(v);
        }
        return constant;
    }

}
