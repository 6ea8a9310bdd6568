package com.cyvira.config.slpwindow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import java.util.List;

/**
 * Exclusion rules for an SLP window; each list is kept as handed over, with no copy, check or
 * sorting. Every field may be null, and a freshly built instance has all four null.
 */
public class ExcludeDatesDto {

  /**
   * Flag reflecting if the last day of the month is included.
   */
  @JsonProperty("lastDayOfMonth")
  @JsonPropertyDescription("Flag reflecting if the last day of the month is included.")
  private Boolean lastDayOfMonth;
  /**
   * Recurring days of the month.
   */
  @JsonProperty("recurringDaysOfMonth")
  @JsonPropertyDescription("Recurring days of the month.")
  private List<Integer> recurringDaysOfMonth;
  /**
   * Recurring days of a week.
   */
  @JsonProperty("recurringDaysOfWeek")
  @JsonPropertyDescription("Recurring days of a week.")
  private List<String> recurringDaysOfWeek;
  /**
   * A list of specific dates.
   */
  @JsonProperty("specificDates")
  @JsonPropertyDescription("A list of specific dates.")
  private List<String> specificDates;

  /**
   * Flag reflecting if the last day of the month is included.
   */
  @JsonProperty("lastDayOfMonth")
  public Boolean getLastDayOfMonth() {
    // Boxed, so null is distinct from false; callers reading it as a boolean must handle null
    // first.
    return lastDayOfMonth;
  }

  /**
   * Flag reflecting if the last day of the month is included.
   */
  @JsonProperty("lastDayOfMonth")
  public void setLastDayOfMonth(Boolean lastDayOfMonth) {
    this.lastDayOfMonth = lastDayOfMonth;
  }

  /**
   * Recurring days of the month.
   */
  @JsonProperty("recurringDaysOfMonth")
  public List<Integer> getRecurringDaysOfMonth() {
    return recurringDaysOfMonth;
  }

  /**
   * Recurring days of the month.
   */
  @JsonProperty("recurringDaysOfMonth")
  public void setRecurringDaysOfMonth(List<Integer> recurringDaysOfMonth) {
    this.recurringDaysOfMonth = recurringDaysOfMonth;
  }

  /**
   * Recurring days of a week.
   */
  @JsonProperty("recurringDaysOfWeek")
  public List<String> getRecurringDaysOfWeek() {
    return recurringDaysOfWeek;
  }

  /**
   * Recurring days of a week.
   */
  @JsonProperty("recurringDaysOfWeek")
  public void setRecurringDaysOfWeek(List<String> recurringDaysOfWeek) {
    this.recurringDaysOfWeek = recurringDaysOfWeek;
  }

  /**
   * A list of specific dates.
   */
  @JsonProperty("specificDates")
  public List<String> getSpecificDates() {
    // Holds whatever text the mapper produced: yyyy-MM-dd when the source parsed as MM/dd/yyyy,
    // otherwise the raw input unchanged.
    return specificDates;
  }

  /**
   * A list of specific dates.
   */
  @JsonProperty("specificDates")
  public void setSpecificDates(List<String> specificDates) {
    this.specificDates = specificDates;
  }
}
