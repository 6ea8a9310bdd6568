/*
 * Converts one ScheduleDto into an SLPWindowDto, using the schedule name as both id and name. Its
 * start windows and exclusion dates are copied field by field into the slpwindow DTO types. Unlike
 * the policy mappers, this one copies specific dates without reformatting them.
 */
package com.cyvira.config.slpwindow.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.dto.StartWindow;
import com.cyvira.config.slpwindow.dto.ExcludeDatesDto;
import com.cyvira.config.slpwindow.dto.SLPWindowDto;
import com.cyvira.config.slpwindow.dto.StartWindowDto;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;

@Component
public class ScheduleToSLPWindowMapper implements Mapper<ScheduleDto, SLPWindowDto> {
  @Override
  public SLPWindowDto map(@NotNull ScheduleDto schedule) {
    SLPWindowDto dto = new SLPWindowDto();
    dto.setId(schedule.getScheduleName());
    dto.setScheduleName(schedule.getScheduleName());
    mapExcludeDates(schedule.getExcludeDates(), dto);
    mapStartWindow(schedule.getStartWindow(), dto);

    return dto;
  }

  /**
   * Keeps the input order, creating one StartWindowDto per StartWindow; the input list must not be
   * null.
   */
  private void mapStartWindow(List<StartWindow> input, SLPWindowDto dto) {
    List<StartWindowDto> output = new ArrayList<>();
    input.stream().forEach(in -> {
      var out = new StartWindowDto();
      out.setDayOfWeek(in.getDayOfWeek());
      out.setEndSeconds(in.getEndSeconds());
      out.setStartSeconds(in.getStartSeconds());
      output.add(out);
    });

    dto.setStartWindow(output);
  }

  /**
   * Expects a non-null ExcludeDates, since its getters are called without a check; the lists go to
   * the new DTO as the getters return them.
   */
  private void mapExcludeDates(ExcludeDates input, SLPWindowDto dto) {
    var output = new ExcludeDatesDto();
    output.setLastDayOfMonth(input.getLastDayOfMonth());
    output.setRecurringDaysOfMonth(input.getRecurringDaysOfMonth());
    output.setRecurringDaysOfWeek(input.getRecurringDaysOfWeek());
    output.setSpecificDates(input.getSpecificDates());
    dto.setExcludeDates(output);
  }
}
