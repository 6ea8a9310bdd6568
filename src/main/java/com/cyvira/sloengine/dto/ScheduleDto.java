package com.cyvira.sloengine.dto;

import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.sloengine.beans.policy.IncludeDates;
import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import javax.validation.Valid;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One schedule of a protection plan as the API shows it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ScheduleDto {
    @Valid
    private BackupFromSnapshotDto backupFromSnapshot;

    private String backupStorageUnit;

    @Valid
    private List<BackupWindowDto> backupWindows;

    @Valid
    private Set<CloudReplicationDto> cloudReplications;

    private Boolean cloudSnapshotIndex;

    @Valid
    private DuplicationDto duplication;

    private ExcludeDates excludeDates;

    /**
     * The frequency in seconds, as Frequency keeps it.
     */
    private Integer frequencySeconds;

    private IncludeDates includeDates;

    @Valid
    private ReplicationDto replication;

    private Retention retention;

    private RetType retentionType;

    private String scheduleName;

    private ScheduleType scheduleType;

    /**
     * How a copy's retention is decided (the SLP operation retention types).
     */
    public enum RetType {
        FIXED, EXPIRE_AFTER_COPY, MAXIMUM_SNAPSHOT_LIMIT, MIRROR, TARGET_RETENTION, CAPACITY_MANAGED
    }

    /**
     * @return whether the given patch schedule names this schedule (same schedule name)
     */
    public boolean compareScheduleForPatch(ScheduleDto patchSchedule) {
        // Objects.equals makes two null names equal.
        return null != patchSchedule && Objects.equals(scheduleName, patchSchedule.getScheduleName());
    }
}
