/*
 * Supplies a ScheduleDto filled with fixed defaults: all feature flags false, media multiplexing
 * 1, and one placeholder backup copy. Schedule name, exclusion dates and start windows are left
 * unset, so callers fill those themselves.
 */
package com.cyvira.config.slpwindow.mapper;

import com.cyvira.config.policies.dto.BackupCopies;
import com.cyvira.config.policies.dto.Copy;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.retentionlevel.dto.RetentionPeriod;
import com.cyvira.config.retentionlevel.dto.RetentionPeriodUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.stereotype.Component;

@Component
public class ScheduleDtoSupplier implements Supplier<ScheduleDto> {
	@Override
	public ScheduleDto get() {
		ScheduleDto scheduleDto = new ScheduleDto();
		scheduleDto.setAcceleratorForcedRescan(false);
		scheduleDto.setSnapshotOnly(false);
		scheduleDto.setBackupCopies(mapBackupCopies(scheduleDto));
		scheduleDto.setMediaMultiplexing(1);
		scheduleDto.setRetriesAllowedAfterRunDay(false);
		scheduleDto.setSyntheticBackup(false);
		scheduleDto.setStorageIsSLP(false);
		return scheduleDto;
	}

	/**
	 * Builds a single copy that continues on failure, with an empty media owner, storage and
	 * volume pool, retention level 1 and a retention period of 0 weeks. It is attached to
	 * scheduleDto here and also returned so get can assign it.
	 */
	private BackupCopies mapBackupCopies(ScheduleDto scheduleDto) {
		// Backup copies with a single copy holding default, empty values
		Copy copy = new Copy();
		copy.setFailStrategy(Copy.FailStrategy.CONTINUE);
		copy.setMediaOwner("");
		RetentionPeriod retentionPeriod = new RetentionPeriod();
		retentionPeriod.setRetentionPeriodQuantity(0);
		retentionPeriod.setRetentionPeriodUnit(RetentionPeriodUnit.weeks);
		copy.setRetentionPeriod(retentionPeriod);
		copy.setRetentionLevel(1);
		copy.setStorage("");
		copy.setVolumePool("");

		List<Copy> copies = new ArrayList<>();
		copies.add(copy);
		BackupCopies backupCopies = new BackupCopies();
		backupCopies.setCopies(copies);
		scheduleDto.setBackupCopies(backupCopies);
		return backupCopies;
	}
}
