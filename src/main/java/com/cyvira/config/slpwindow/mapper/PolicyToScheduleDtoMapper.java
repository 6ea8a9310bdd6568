/*
 * Converts a policy's schedules into ScheduleDto objects, one per schedule in list order. map
 * walks the schedules and mapSchedule fills each DTO. It hands backup copies to mapBackupCopies
 * and mapCopy, exclusion dates to mapExcludeDates with formatDateString, and day windows to
 * mapStartWindows. No state is kept between calls apart from the static logger.
 */
package com.cyvira.config.slpwindow.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.policies.domain.Day;
import com.cyvira.config.policies.domain.ExcludedDays;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.domain.Schedule;
import com.cyvira.config.policies.dto.BackupCopies;
import com.cyvira.config.policies.dto.Copy;
import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.dto.StartWindow;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Component;

@Component
public class PolicyToScheduleDtoMapper implements Mapper<Policy, List<ScheduleDto>> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyToScheduleDtoMapper.class);

	private static String formatDateString(String inputDate) {
		return formatDateString(inputDate, "MM/dd/yyyy", "yyyy-MM-dd");
	}

	/**
	 * Parses inputDate with sourceFormat and prints it with targetFormat. If parsing fails, the
	 * ParseException is logged at debug level and the input comes back unchanged, so a bad date
	 * passes through instead of stopping the mapping. The formats are created on each call, so no
	 * non-thread-safe SimpleDateFormat is shared by concurrent calls on this singleton component.
	 */
	private static String formatDateString(String inputDate, String sourceFormat, String targetFormat) {
		DateFormat sourceDateFormat = new SimpleDateFormat(sourceFormat);
		Date date = null;
		String outDate = inputDate;

		try {
			date = sourceDateFormat.parse(inputDate);
			outDate = new SimpleDateFormat(targetFormat).format(date);
		} catch (ParseException e) {
			LOGGER.debug("SlpWindowScedule Mapper - Exception in parsing input date for format conversion: " + inputDate);
		}
		return outDate;
	}

	@Override
	public List<ScheduleDto> map(@NotNull Policy policy) {
		List<ScheduleDto> schedules = new ArrayList<>();
		if (Objects.nonNull(policy.getSchedule())) {
			schedules = policy.getSchedule().stream().map(this::mapSchedule).collect(Collectors.toList());
		}
		return schedules;
	}

	private ScheduleDto mapSchedule(Schedule schedule) {
		ScheduleDto scheduleDto = new ScheduleDto();
		scheduleDto.setAcceleratorForcedRescan(BooleanUtils.toBooleanObject(schedule.getSChecksumValidation()));
		scheduleDto.setSnapshotOnly(BooleanUtils.toBooleanObject(schedule.getSFastRecovery()));
		scheduleDto.setBackupCopies(mapBackupCopies(schedule));
		scheduleDto.setExcludeDates(mapExcludeDates(schedule.getExcludedDays()));
		scheduleDto.setMediaMultiplexing(schedule.getSMaxMpx());
		// True only when calendar equals 2; every other value maps to false.
		scheduleDto.setRetriesAllowedAfterRunDay(schedule.getCalendar() == 2);
		scheduleDto.setScheduleName(schedule.getLabel());
		scheduleDto.setSyntheticBackup(BooleanUtils.toBooleanObject(schedule.getSSynthetic()));
		// toBoolean returns a primitive, so storageIsSLP is always true or false, unlike the
		// fields set through toBooleanObject.
		scheduleDto.setStorageIsSLP(BooleanUtils.toBoolean(schedule.getResIsSs()));
		scheduleDto.setStartWindow(mapStartWindows(schedule.getDays()));
		return scheduleDto;
	}

	/**
	 * Builds one StartWindow per Day in the given order, copying open seconds, duration seconds
	 * and day of week; days must not be null.
	 */
	private List<StartWindow> mapStartWindows(List<Day> days) {
		var startWindows = new ArrayList<StartWindow>();
		days.forEach(day -> {
			var window = new StartWindow();
			window.setStartSeconds(day.getOpenSeconds());
			window.setEndSeconds(day.getDurationSeconds());
			window.setDayOfWeek(day.getDayOfWeek());
			startWindows.add(window);
		});

		return startWindows;
	}

	/**
	 * A null ExcludedDays gives an ExcludeDates left as constructed. Otherwise the recurring lists
	 * are passed on as returned, and each specific date is reformatted by formatDateString.
	 */
	private ExcludeDates mapExcludeDates(ExcludedDays excludedDays) {
		ExcludeDates excludeDates = new ExcludeDates();
		if (Objects.nonNull(excludedDays)) {
			excludeDates.setLastDayOfMonth(BooleanUtils.toBooleanObject(excludedDays.getLastDayOfMonth()));
			excludeDates.setRecurringDaysOfMonth(excludedDays.getRecurringDaysOfMonth());
			excludeDates.setRecurringDaysOfWeek(excludedDays.getRecurringDaysOfWeek());
			excludeDates.setSpecificDates(excludedDays.getSpecificDates().stream().map(PolicyToScheduleDtoMapper::formatDateString).collect(Collectors.toList()));
		}
		return excludeDates;
	}

	/**
	 * The copy count decides the result. With numberOfCopies 0, one copy is built from index 0
	 * with no fail strategy; with 2, copies are built from indexes 0 and 1. Priority comes from
	 * the stage priority in either case.
	 */
	private BackupCopies mapBackupCopies(Schedule schedule) {
		BackupCopies backupCopies = new BackupCopies();
		List<Copy> copies = new ArrayList<>();
		backupCopies.setPriority(schedule.getStagePriority());
		if (schedule.getNumberOfCopies() == 0) {
			copies.add(mapCopy(schedule, null));
		} else {
			for (int i = 0; i < schedule.getNumberOfCopies(); i++) {
				copies.add(mapCopy(schedule, i));
			}
		}
		backupCopies.setCopies(copies);
		return backupCopies;
	}

	/**
	 * A null copyNumber reads index 0 of the per-copy lists and leaves failStrategy null.
	 * Otherwise it reads index copyNumber of failOnError, shareGroup, retentionLevel, residence
	 * and pool, so each list needs an entry there or get throws IndexOutOfBoundsException.
	 */
	private Copy mapCopy(Schedule schedule, Integer copyNumber) {
		Copy copy = new Copy();
		if (copyNumber == null) {
			copy.setFailStrategy(null);
			copy.setMediaOwner(schedule.getShareGroup().get(0));
			copy.setRetentionLevel(schedule.getRetentionLevel().get(0));
			copy.setStorage(schedule.getResidence().get(0));
			copy.setVolumePool(schedule.getPool().get(0));
		} else {
			copy.setFailStrategy(Copy.FailStrategy.getFailStrategy(schedule.getFailOnError().get(copyNumber)));
			copy.setMediaOwner(schedule.getShareGroup().get(copyNumber));
			copy.setRetentionLevel(schedule.getRetentionLevel().get(copyNumber));
			copy.setStorage(schedule.getResidence().get(copyNumber));
			copy.setVolumePool(schedule.getPool().get(copyNumber));
		}
		return copy;
	}
}
