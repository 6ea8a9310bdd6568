/*
 * Enumerates checksum options whose JSON form is the display text, so FAIL_ON_ERROR is written and
 * read as "Fail on error".
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum SqlServerChecksum {

    NONE("None"),
    CONTINUE_ON_ERROR("Continue on error"),
    FAIL_ON_ERROR("Fail on error");

    private final String value;
    private final static Map<String, SqlServerChecksum> CONSTANTS = new HashMap<String, SqlServerChecksum>();
    /**
     * Cached copy of values() in declaration order, so getSqlServerChecksum(1) returns
     * CONTINUE_ON_ERROR; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    private static final SqlServerChecksum[] SQL_SERVER_CHECKSUM = values();
    
    static {
        for (SqlServerChecksum c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }
    
    private SqlServerChecksum(String value) {
        this.value = value;
    }
    
    public static SqlServerChecksum getSqlServerChecksum(int i) {
    	return SQL_SERVER_CHECKSUM[i];
    }
    
    @Override
    public String toString() {
        return this.value;
    }
    
    @JsonValue
    public String value() {
        return this.value;
    }
    
    @JsonCreator
    public static SqlServerChecksum fromValue(String value) {
        // Lookup is an exact, case-sensitive match on the display text; null or unknown text
        // throws IllegalArgumentException.
        SqlServerChecksum constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
