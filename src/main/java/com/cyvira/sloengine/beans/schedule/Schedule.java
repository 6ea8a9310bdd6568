/*
 * Jackson mapping of one schedule, with Lombok accessors for most fields. The backupStorageUnit
 * field is handled by hand-written accessors instead. Unknown properties are ignored when reading,
 * and nulls are skipped when writing.
 */
package com.cyvira.sloengine.beans.schedule;

import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.sloengine.beans.policy.IncludeDates;
import com.cyvira.sloengine.beans.policy.StartWindow;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AccessLevel;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One schedule of a protection plan (SLO).
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Schedule {
    /**
     * A primitive, so it defaults to false and is always written.
     */
    private boolean autoSchedule;

    private BackupFromSnapshot backupFromSnapshot;

    private List<StartWindow> backupWindows;

    private List<CloudReplication> cloudReplications;

    /**
     * A Boolean, so it can be left unset and omitted from the output, unlike autoSchedule.
     */
    private Boolean cloudSnapshotIndex;

    private Duplication duplication;

    private ExcludeDates excludeDates;

    private Integer frequencySeconds;

    private IncludeDates includeDates;

    private Replication replication;

    private Retention retention;

    /**
     * This refers to the nested Schedule.RetType, a separate type from BackupFromSnapshot.RetType
     * even though their constants are the same.
     */
    private RetType retentionType;

    private String scheduleName;

    private ScheduleType scheduleType;

    /**
     * Lombok accessors are turned off here, so the only accessors are the lower-case-b methods
     * below.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String backupStorageUnit;

    /**
     * How a copy's retention is decided (the SLP operation retention types).
     */
    public enum RetType {
        /**
         * Constants are read and written by name, so JSON values must match exactly.
         */
        FIXED, EXPIRE_AFTER_COPY, MAXIMUM_SNAPSHOT_LIMIT, MIRROR, TARGET_RETENTION, CAPACITY_MANAGED
    }

    /**
     * Jackson strips the get prefix, so this method maps to the JSON property backupStorageUnit.
     */
    public String getbackupStorageUnit() {
        return backupStorageUnit;
    }

    /**
     * The matching setter, which Jackson uses to fill backupStorageUnit when reading.
     */
    public void setbackupStorageUnit(String backupStorageUnit) {
        this.backupStorageUnit = backupStorageUnit;
    }
}
