/*
 * Maps each preference constant to its display text. JSON output writes value(), and JSON input
 * goes through fromValue, which looks the exact text up in CONSTANTS.
 * getAvailabilityDatabaseBackupPreference instead selects a constant by its declaration position.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum AvailabilityDatabaseBackupPreference {
    
    NONE("None"),
    PROTECT_PRIMARY_REPLICA("Protect primary replica"),
    PROTECT_PREFERRRED_REPLICA("Protect preferred replica"),
    SKIP_AVAILABILITY_DATABASES("Skip Availability Databases");

    private final String value;
    private static final Map<String, AvailabilityDatabaseBackupPreference> CONSTANTS = new HashMap<>();
    /**
     * values() returns a new array on each call, so one copy is cached here for the index lookup.
     */
    private static final AvailabilityDatabaseBackupPreference[] AVAILABILITY_DATABASE_BACKUP_PREFERENCE = AvailabilityDatabaseBackupPreference.values();

    static {
        for (AvailabilityDatabaseBackupPreference c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private AvailabilityDatabaseBackupPreference(String value) {
        this.value = value;
    }
    
    /**
     * The level is the declaration index: 1 gives PROTECT_PRIMARY_REPLICA, and a negative level or
     * one of 4 or more throws ArrayIndexOutOfBoundsException. Reordering the constants changes
     * this mapping.
     */
    public static AvailabilityDatabaseBackupPreference getAvailabilityDatabaseBackupPreference(int level) {
        return AVAILABILITY_DATABASE_BACKUP_PREFERENCE[level];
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
    public static AvailabilityDatabaseBackupPreference fromValue(String value) {
        // The match is exact and case-sensitive, so "none" fails where "None" succeeds. An unknown
        // text, or null, throws IllegalArgumentException.
        AvailabilityDatabaseBackupPreference constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
