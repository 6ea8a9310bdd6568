/*
 * Converts a policy's schedule entities into ScheduleDto objects, one per schedule and in list
 * order. map streams each Schedule through mapSchedule, which converts flag values through the
 * injected ConverterUtil, maps the calendar code to a schedule type, and builds start windows,
 * include and exclude date sets and backup copies. Backup copies read several parallel per-copy
 * lists on the schedule at the same index. Retention levels become RetentionPeriod values through
 * the injected retention-level Converter. Both collaborators are field-injected by Spring, so the
 * class has to come from the container for them to be set.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.Day;
import com.cyvira.config.policies.domain.ExcludedDays;
import com.cyvira.config.policies.domain.IncludedDays;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.domain.Schedule;
import com.cyvira.config.policies.dto.BackupCopies;
import com.cyvira.config.policies.dto.Copy;
import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.sloengine.beans.policy.IncludeDates;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.dto.StartWindow;
import com.cyvira.config.retentionlevel.converter.Converter;
import com.cyvira.config.retentionlevel.dto.RetentionPeriod;
import com.cyvira.config.retentionlevel.model.RetentionLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SchedulesDtoMapper implements Mapper<Policy, List<ScheduleDto>> {
    /**
     * Turns the schedule's raw flag values into booleans and formats specific dates for the
     * include and exclude sets.
     */
    @Autowired
    private ConverterUtil converter;

    /**
     * Used only by getRetentionPeriod to turn a RetentionLevel into a RetentionPeriod.
     */
    @Autowired
    private Converter retentionLevelConverter;

    @Override
    public List<ScheduleDto> map(final Policy from) {
        List<ScheduleDto> schedules = new ArrayList<>();

        // A null schedule list yields an empty list, never null; a null policy itself is not
        // handled and would throw here.
        if (Objects.nonNull(from.getSchedule())) {
            schedules = from.getSchedule().stream()
                .map(this::mapSchedule)
                .collect(Collectors.toList());
        }

        return schedules;
    }

    private ScheduleDto mapSchedule(final Schedule schedule) {
        final ScheduleDto scheduleDto = new ScheduleDto();

        // The forced-rescan flag is taken from the schedule's checksum-validation value.
        scheduleDto.setAcceleratorForcedRescan(converter.toBoolean(schedule.getSChecksumValidation()));
        scheduleDto.setBackupType(schedule.getScheduleTypeText());
        scheduleDto.setBackupCopies(mapBackupCopies(schedule));
        scheduleDto.setExcludeDates(mapExcludeDates(schedule.getExcludedDays()));
        scheduleDto.setIncludeDates(mapIncludeDates(schedule.getIncludedDays()));
        scheduleDto.setFrequencySeconds(schedule.getFrequency());
        scheduleDto.setMediaMultiplexing(schedule.getSMaxMpx());
        // Only calendar code 2 allows retries after the run day; code 1 also maps to CALENDAR
        // below but sets this to false.
        scheduleDto.setRetriesAllowedAfterRunDay(schedule.getCalendar() == 2);
        scheduleDto.setScheduleName(schedule.getLabel());
        scheduleDto.setScheduleType(mapScheduleType(schedule.getCalendar()));
        scheduleDto.setSnapshotOnly(converter.toBoolean(schedule.getSFastRecovery()));
        scheduleDto.setSyntheticBackup(converter.toBoolean(schedule.getSSynthetic()));
        scheduleDto.setStartWindow(mapStartWindows(schedule.getDays()));
        scheduleDto.setStorageIsSLP(converter.toBoolean(schedule.getResIsSs()));

        return scheduleDto;
    }

    /**
     * Codes 1 and 2 share the CALENDAR type, code 0 means FREQUENCY, and any other code leaves the
     * type null. For example, 2 gives CALENDAR and 5 gives null.
     */
    private ScheduleDto.ScheduleType mapScheduleType(final int type) {
        ScheduleDto.ScheduleType scheduleType = null;

        switch (type) {
            case 0:
                scheduleType = ScheduleDto.ScheduleType.FREQUENCY;
                break;
            case 1:
                /* Fall-through */
            case 2:
                scheduleType = ScheduleDto.ScheduleType.CALENDAR;
                break;
            default:
                break;
        }

        return scheduleType;
    }

    /**
     * Produces one window per Day in the same order; the day list must not be null because forEach
     * is called on it directly.
     */
    private List<StartWindow> mapStartWindows(final List<Day> days) {
        final List<StartWindow> startWindows = new ArrayList<>();
        days.forEach(day -> {
            final StartWindow window = new StartWindow();
            window.setStartSeconds(day.getOpenSeconds());
            window.setEndSeconds(day.getDurationSeconds());
            window.setDayOfWeek(day.getDayOfWeek());
            startWindows.add(window);
        });

        return startWindows;
    }

    /**
     * A null excludedDays yields an empty ExcludeDates object rather than null. When it is
     * present, its specificDates list must be non-null because it is streamed, and each date is
     * passed through formatDateString.
     */
    private ExcludeDates mapExcludeDates(final ExcludedDays excludedDays) {
        final ExcludeDates excludeDates = new ExcludeDates();

        if (Objects.nonNull(excludedDays)) {
            excludeDates.setLastDayOfMonth(converter.toBoolean(excludedDays.getLastDayOfMonth()));
            excludeDates.setRecurringDaysOfMonth(excludedDays.getRecurringDaysOfMonth());
            excludeDates.setRecurringDaysOfWeek(excludedDays.getRecurringDaysOfWeek());
            excludeDates.setSpecificDates(excludedDays.getSpecificDates().stream()
                .map(converter::formatDateString)
                .collect(Collectors.toList()));
        }

        return excludeDates;
    }

    /**
     * Follows the same rules as mapExcludeDates for included days: null input gives an empty
     * object, and specific dates are formatted one by one.
     */
    private IncludeDates mapIncludeDates(final IncludedDays includedDays) {
        final IncludeDates includeDates = new IncludeDates();

        if (Objects.nonNull(includedDays)) {
            includeDates.setLastDayOfMonth(converter.toBoolean(includedDays.getLastDayOfMonth()));
            includeDates.setRecurringDaysOfMonth(includedDays.getRecurringDaysOfMonth());
            includeDates.setRecurringDaysOfWeek(includedDays.getRecurringDaysOfWeek());
            includeDates.setSpecificDates(includedDays.getSpecificDates().stream()
                .map(converter::formatDateString)
                .collect(Collectors.toList()));
        }

        return includeDates;
    }

    /**
     * The stage priority is copied once for the whole set. The copies themselves depend on the
     * copy count: with a count of 0 a single primary copy is built, and with a count of 2 copies
     * are built from index 0 and index 1.
     */
    private BackupCopies mapBackupCopies(final Schedule schedule) {
        final BackupCopies backupCopies = new BackupCopies();
        final List<Copy> copies = new ArrayList<>();

        backupCopies.setPriority(schedule.getStagePriority());

        // No copy count: map only the primary copy
        if (schedule.getNumberOfCopies() == 0) {
            copies.add(mapCopy(schedule, null));
        } else {
            // Each index i selects entry i from every per-copy list; a negative count runs no
            // iterations and leaves the copy list empty.
            for (int i = 0; i < schedule.getNumberOfCopies(); i++) {
                copies.add(mapCopy(schedule, i));
            }
        }
        backupCopies.setCopies(copies);

        return backupCopies;
    }

    /**
     * A null copyNumber marks the primary copy, which reads entry 0 of each list. A number selects
     * that entry, so every per-copy list must hold at least copyNumber+1 entries or get throws
     * IndexOutOfBoundsException.
     */
    private Copy mapCopy(final Schedule schedule, final Integer copyNumber) {
        final Copy copy = new Copy();

        final List<RetentionLevel> retentionPeriods = schedule.getRetentionPeriods();

        // Without a copy number use the primary copy (entry 0)
        if (copyNumber == null) {
            // The primary copy never gets a fail strategy; failOnError is read only for numbered
            // copies.
            copy.setFailStrategy(null);
            copy.setMediaOwner(schedule.getShareGroup().get(0));
            copy.setRetentionLevel(schedule.getRetentionLevel().get(0));
            // The retention period is optional. It is skipped when the list is null or empty, and
            // read at the same index otherwise.
            if (retentionPeriods != null && !retentionPeriods.isEmpty()) {
                copy.setRetentionPeriod(getRetentionPeriod(retentionPeriods.get(0)));
            }
            copy.setStorage(schedule.getResidence().get(0));
            copy.setVolumePool(schedule.getPool().get(0));
        } else {
            // The failOnError entry for this copy is turned into a FailStrategy through
            // Copy.FailStrategy.getFailStrategy.
            copy.setFailStrategy(Copy.FailStrategy.getFailStrategy(schedule.getFailOnError().get(copyNumber)));
            copy.setMediaOwner(schedule.getShareGroup().get(copyNumber));
            copy.setRetentionLevel(schedule.getRetentionLevel().get(copyNumber));
            if (retentionPeriods != null && !retentionPeriods.isEmpty()) {
                copy.setRetentionPeriod(getRetentionPeriod(retentionPeriods.get(copyNumber)));
            }
            copy.setStorage(schedule.getResidence().get(copyNumber));
            copy.setVolumePool(schedule.getPool().get(copyNumber));
        }

        return copy;
    }

    /**
     * Delegates to the injected converter, asking for a RetentionPeriod result type.
     */
    private RetentionPeriod getRetentionPeriod(final RetentionLevel retentionLevel) {
        return retentionLevelConverter.convert(retentionLevel, RetentionPeriod.class);
    }
}
