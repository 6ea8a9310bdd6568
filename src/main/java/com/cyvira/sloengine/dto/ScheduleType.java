/*
 * Lists five kinds of backup schedule, each with a display name. Jackson writes the constant name,
 * such as FULL, but its creator reads the display name. fromName looks a value up by its constant
 * name instead.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ScheduleType {

    FULL("Full Backup"),
    DIFFERENTIAL_INCREMENTAL("Differential Incremental Backup"),
    CUMULATIVE_INCREMENTAL("Cumulative Incremental Backup"),
    TRANSACTION_LOG("Transaction Log Backup"),
    SNAPSHOT_FOR_INSTANT_RECOVERY("Snapshot for Instant Recovery");

    private String scheduleTypeName;

    ScheduleType(String scheduleType) {
        scheduleTypeName = scheduleType;
    }

    public String getScheduleTypeName() {
        return scheduleTypeName;
    }

    @JsonValue
    public String getScheduleTypeEnum() {
        return this.name();
    }

    /**
     * Matches display names without regard to case, so "full backup" gives FULL; an unknown or
     * null string throws IllegalArgumentException with that string as its message.
     */
    @JsonCreator
	public static ScheduleType fromValue(String scheduleString) {

		for (ScheduleType scheduleType : values()) {
			if (scheduleType.getScheduleTypeName().equalsIgnoreCase(scheduleString)) {
				return scheduleType;
			}
		}
		throw new IllegalArgumentException(scheduleString);
	}

	/**
	 * Does the same lookup against the constant name, so "full" gives FULL.
	 */
	public static ScheduleType fromName(String enumString) {

		for (ScheduleType scheduleType : values()) {
			if (scheduleType.getScheduleTypeEnum().equalsIgnoreCase(enumString)) {
				return scheduleType;
			}
		}
		throw new IllegalArgumentException(enumString);
	}
}
