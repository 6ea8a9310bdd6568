/*
 * Enumerates the choices for which availability database to back up, each carrying a display label
 * that is also its JSON form. The label map and the ordinal array are built once at class load,
 * after the constants exist. They back the two lookups: by label when reading JSON, and by
 * position from an integer index.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The option to determine which database to backup
 * 
 *
 */
public enum AvailabilityDatabaseBackupPreference {

	NONE ("None"),
	PROTECT_PRIMARY_REPLICA ("Protect primary replica"),
	PROTECT_PREFERRRED_REPLICA ("Protect preferred replica"),
	SKIP_AVAILABILITY_DATABASES ("Skip Availability Databases");
	
	private final String value;

    /**
     * Maps each label to its constant. Labels must stay distinct, since a repeated label would
     * leave only the later constant reachable here.
     */
    private final static Map<String, AvailabilityDatabaseBackupPreference> CONSTANTS = new HashMap<String, AvailabilityDatabaseBackupPreference>();
    
    private final static AvailabilityDatabaseBackupPreference[] AVAILABILITY_DATABASE_BACKUP_PREFERENCE = AvailabilityDatabaseBackupPreference.values();

    static {
        for (AvailabilityDatabaseBackupPreference c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private AvailabilityDatabaseBackupPreference(String value) {
        this.value = value;
    }
    
    /**
     * Looks up by declaration order, so 0 gives NONE and 3 gives SKIP_AVAILABILITY_DATABASES. Any
     * index outside 0 to 3 throws ArrayIndexOutOfBoundsException, and reordering the constants
     * changes what each index means.
     */
    public static AvailabilityDatabaseBackupPreference getAvailabilityDatabaseBackupPreference(int i) {
		return AVAILABILITY_DATABASE_BACKUP_PREFERENCE[i];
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
        // Matching is exact and case-sensitive, so "None" gives NONE but "none" is rejected. Null
        // or any unknown label throws IllegalArgumentException carrying that label.
        AvailabilityDatabaseBackupPreference constant = CONSTANTS.get(value);
        
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
