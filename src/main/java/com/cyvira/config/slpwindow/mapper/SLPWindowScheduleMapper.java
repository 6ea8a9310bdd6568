/*
 * Converts a policy's schedules into SLPWindowDto resources, one per schedule in list order,
 * keeping only the label, the exclusion dates and the day windows. map drives mapSchedule, which
 * uses mapExcludeDates, formatDateString and mapStartWindows. The steps match those in
 * PolicyToScheduleDtoMapper but produce the slpwindow DTO classes.
 */
package com.cyvira.config.slpwindow.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.policies.domain.Day;
import com.cyvira.config.policies.domain.ExcludedDays;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.domain.Schedule;
import com.cyvira.config.slpwindow.dto.ExcludeDatesDto;
import com.cyvira.config.slpwindow.dto.SLPWindowDto;
import com.cyvira.config.slpwindow.dto.StartWindowDto;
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
public class SLPWindowScheduleMapper implements Mapper<Policy, List<SLPWindowDto>> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(SLPWindowScheduleMapper.class);

	private static String formatDateString(String inputDate) {
		return formatDateString(inputDate, "MM/dd/yyyy", "yyyy-MM-dd");
	}

	/**
	 * Returns the input unchanged and logs it at debug level when it does not parse in
	 * sourceFormat, so a malformed date is kept instead of stopping the mapping. The formats are
	 * created on each call, so no SimpleDateFormat is shared between threads.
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
	public List<SLPWindowDto> map(@NotNull Policy policy) {
		// Starts as an empty list, so a policy without schedules maps to an empty result, not
		// null.
		List<SLPWindowDto> windows = new ArrayList<>();
		if (Objects.nonNull(policy.getSchedule())) {
			windows = policy.getSchedule().stream().map(this::mapSchedule).collect(Collectors.toList());
		}
		return windows;
	}

	private SLPWindowDto mapSchedule(Schedule schedule) {
		SLPWindowDto scheduleDto = new SLPWindowDto();
		// The label serves both as the JSON:API id and as the schedule name.
		scheduleDto.setId(schedule.getLabel());
		scheduleDto.setExcludeDates(mapExcludeDates(schedule.getExcludedDays()));
		scheduleDto.setScheduleName(schedule.getLabel());
		scheduleDto.setStartWindow(mapStartWindows(schedule.getDays()));
		return scheduleDto;
	}

	private List<StartWindowDto> mapStartWindows(List<Day> days) {
		var startWindows = new ArrayList<StartWindowDto>();
		days.forEach(day -> {
			var window = new StartWindowDto();
			window.setStartSeconds(day.getOpenSeconds());
			// setEndSeconds stores the value as durationSeconds, so it is the day's duration that
			// gets serialized.
			window.setEndSeconds(day.getDurationSeconds());
			window.setDayOfWeek(day.getDayOfWeek());
			startWindows.add(window);
		});

		return startWindows;
	}

	private ExcludeDatesDto mapExcludeDates(ExcludedDays excludedDays) {
		ExcludeDatesDto excludeDates = new ExcludeDatesDto();
		// Without ExcludedDays, every field of the DTO stays null. With them, specific dates are
		// converted from MM/dd/yyyy to yyyy-MM-dd form and the other fields are passed through.
		if (Objects.nonNull(excludedDays)) {
			excludeDates.setLastDayOfMonth(BooleanUtils.toBooleanObject(excludedDays.getLastDayOfMonth()));
			excludeDates.setRecurringDaysOfMonth(excludedDays.getRecurringDaysOfMonth());
			excludeDates.setRecurringDaysOfWeek(excludedDays.getRecurringDaysOfWeek());
			excludeDates.setSpecificDates(excludedDays.getSpecificDates().stream().map(SLPWindowScheduleMapper::formatDateString).collect(Collectors.toList()));
		}
		return excludeDates;
	}
}
