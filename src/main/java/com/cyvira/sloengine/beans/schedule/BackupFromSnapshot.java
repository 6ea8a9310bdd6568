package com.cyvira.sloengine.beans.schedule;

import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The backup-from-snapshot operation of a schedule.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupFromSnapshot {
    private String backupStorage;

    /**
     * Boxed, so an unset flag is left out of the JSON rather than sent as false.
     */
    private Boolean deferOperation;

    private Retention retention;

    private RetType retentionType;

    /**
     * How a copy's retention is decided (the SLP operation retention types).
     */
    public enum RetType {
        /**
         * Read and written by constant name, so renaming a constant changes the JSON. Schedule
         * declares its own enum with the same names.
         */
        FIXED, EXPIRE_AFTER_COPY, MAXIMUM_SNAPSHOT_LIMIT, MIRROR, TARGET_RETENTION, CAPACITY_MANAGED
    }
}
