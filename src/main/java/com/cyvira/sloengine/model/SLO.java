/*
 * JPA entity for the plan definition table. It adds a set of capability rows to the shared
 * columns, plus helpers that search the in-memory schedules. The capability set is loaded eagerly,
 * cascades every operation and deletes rows removed from it. Because the schedules are transient,
 * the schedule checks return false until schedules are set.
 */
package com.cyvira.sloengine.model;

import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.converter.SloFlags;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A protection plan (SLO) row with its capabilities.
 */
@Getter
@Setter
@Entity
@Table(name = SloEngineDbConstants.SLO_DEFINITION_TABLE, schema = SloEngineDbConstants.NBWEBSVC_SCHEMA)
public class SLO extends BaseSlo {
    private static final long serialVersionUID = 1L;

    @OneToMany(mappedBy = "slo", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<SLOCapability> capabilities = new HashSet<>();

    public void addCapabilities(SLOCapability capability) {
        // Guards against a setter call that passed null, so adding a capability never fails on a
        // null set.
        if (null == capabilities) {
            capabilities = new HashSet<>();
        }
        capabilities.add(capability);
    }

    /**
     * A new plan keeps the flags it was given (none becomes 0) and gets the snapshot-storage-only
     * bit for cloud workloads.
     */
    public void adjustFlagsForCreate() {
        // A plan given no flags is stored as 0, so even a non-cloud plan gets a value.
        if (null == getSloFlags()) {
            setSloFlags(0);
        }
        // fromName runs only for a non-null name. For a CLOUD workload, the snapshot-storage-only
        // bit is OR-ed into the flags already present.
        if (null != getWorkloadType() && WorkloadType.fromName(getWorkloadType()) == WorkloadType.CLOUD) {
            setFlag(SloFlags.IS_SNAPSHOT_STORAGE_ONLY);
        }
    }

    public boolean hasCloudIndex() {
        return anySchedule(s -> Boolean.TRUE.equals(s.getCloudSnapshotIndex()));
    }

    public boolean hasCloudReplication() {
        return anySchedule(s -> null != s.getCloudReplications() && !s.getCloudReplications().isEmpty());
    }

    public boolean hasBackupFromSnapshot() {
        return anySchedule(s -> null != s.getBackupFromSnapshot());
    }

    /**
     * Returns false when no schedules were set, as for a plan just read from the database, or when
     * no schedule matches the test.
     */
    private boolean anySchedule(Predicate<Schedule> test) {
        List<Schedule> schedules = getSchedules();
        return null != schedules && schedules.stream().anyMatch(test);
    }
}
