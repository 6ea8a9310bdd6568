/*
 * Holds one backup schedule with Bean Validation and Jackson support: frequency, retention and one
 * to seven backup windows are required, and replication, duplication and a storage unit name are
 * optional. Jackson writes the properties in the order given by @JsonPropertyOrder. equals and
 * hashCode compare all six fields by value, so two schedules with the same content act as the same
 * key in sets and maps.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.sloengine.model.Frequency;
import com.cyvira.sloengine.model.Retention;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@JsonPropertyOrder({
        "frequency", "retention", "backupStorageUnit", "duplication", "replication", "backupWindows"
        })
public class ScheduleDtoV1 {

    // @Valid carries validation into the Frequency object, and @NotNull rejects a schedule that
    // has none.
    @Valid
    @NotNull
    private Frequency frequency;

    @Valid
    @NotNull
    private Retention retention;

    // One to seven windows are allowed: an empty list fails @Size and a missing list fails
    // @NotNull, and @Valid validates each window in turn.
    @Valid
    @NotNull
    @Size(min = 1, max = 7)
    private List<BackupWindowDto> backupWindows;

    // Optional: a null value passes, but a replication block that is present is validated.
    @Valid
    private ReplicationDto replication;

    @Valid
    private DuplicationDto duplication;

    @Valid
    private String backupStorageUnit;

    public Frequency getFrequency() {
        return frequency;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    public Retention getRetention() {
        return retention;
    }

    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    public List<BackupWindowDto> getBackupWindows() {
        return backupWindows;
    }

    public void setBackupWindows(List<BackupWindowDto> backupWindows) {
        this.backupWindows = backupWindows;
    }

    public ReplicationDto getReplication() {
        return replication;
    }

    public void setReplication(ReplicationDto replication) {
        this.replication = replication;
    }

    public DuplicationDto getDuplication() {
        return duplication;
    }

    public void setDuplication(DuplicationDto duplication) {
        this.duplication = duplication;
    }

    public String getBackupStorageUnit() {
        return backupStorageUnit;
    }

    public void setBackupStorageUnit(String backupStorageUnit) {
        this.backupStorageUnit = backupStorageUnit;
    }

    // Folds the six fields in the same order that equals checks them, counting null as 0; when
    // every field is null the result is 31 to the sixth power, 887503681.
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((frequency == null) ? 0 : frequency.hashCode());
		result = prime * result + ((retention == null) ? 0 : retention.hashCode());
		result = prime * result + ((backupWindows == null) ? 0 : backupWindows.hashCode());
		result = prime * result + ((replication == null) ? 0 : replication.hashCode());
		result = prime * result + ((duplication == null) ? 0 : duplication.hashCode());
		result = prime * result + ((backupStorageUnit == null) ? 0 : backupStorageUnit.hashCode());
		return result;
	}

	// The getClass test, used in place of instanceof, means an instance of a subclass never equals
	// a ScheduleDtoV1.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ScheduleDtoV1 other = (ScheduleDtoV1) obj;
		if (frequency == null) {
			if (other.frequency != null)
				return false;
		} else if (!frequency.equals(other.frequency))
			return false;
		if (retention == null) {
			if (other.retention != null)
				return false;
		} else if (!retention.equals(other.retention))
			return false;
		// List.equals depends on order, so the same windows listed in a different order make two
		// schedules unequal.
		if (backupWindows == null) {
			if (other.backupWindows != null)
				return false;
		} else if (!backupWindows.equals(other.backupWindows))
			return false;
		if (replication == null) {
			if (other.replication != null)
				return false;
		} else if (!replication.equals(other.replication))
			return false;
		if (duplication == null) {
			if (other.duplication != null)
				return false;
		} else if (!duplication.equals(other.duplication))
			return false;
		if (backupStorageUnit == null) {
			if (other.backupStorageUnit != null)
				return false;
		} else if (!backupStorageUnit.equals(other.backupStorageUnit))
			return false;
		return true;
	}

}
