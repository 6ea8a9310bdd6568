package com.cyvira.config.slpwindow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

/**
 * One opening of the window on one day. The Java accessors are named getEndSeconds/setEndSeconds,
 * but they read and write durationSeconds and are bound to the JSON key "durationSeconds".
 */
public class StartWindowDto {

  /**
   * The duration of the backup window expressed in seconds.
   */
  @JsonProperty("durationSeconds")
  @JsonPropertyDescription("The duration of the backup window expressed in seconds.")
  private Integer durationSeconds;
  /**
   * The start time of the backup window, expressed in seconds elapsed since the beginning of the day.
   */
  @JsonProperty("startSeconds")
  @JsonPropertyDescription("The start time of the backup window, expressed in seconds elapsed since the beginning of the day.")
  private Integer startSeconds;
  /**
   * The day of week.
   */
  @JsonProperty("dayOfWeek")
  @JsonPropertyDescription("The day of week.")
  private Integer dayOfWeek;

  /**
   * The duration of the backup window expressed in seconds.
   */
  @JsonProperty("durationSeconds")
  public Integer getEndSeconds() {
    // Despite the name this is a duration, not an end time: a window opening at 3600 with 7200
    // here closes at 10800.
    return durationSeconds;
  }

  /**
   * The duration of the backup window expressed in seconds.
   */
  @JsonProperty("durationSeconds")
  public void setEndSeconds(Integer durationSeconds) {
    // Callers pass a duration here, such as Day.getDurationSeconds().
    this.durationSeconds = durationSeconds;
  }

  /**
   * The start time of the backup window, expressed in seconds elapsed since the beginning of the day.
   */
  @JsonProperty("startSeconds")
  public Integer getStartSeconds() {
    return startSeconds;
  }

  /**
   * The start time of the backup window, expressed in seconds elapsed since the beginning of the day.
   */
  @JsonProperty("startSeconds")
  public void setStartSeconds(Integer startSeconds) {
    this.startSeconds = startSeconds;
  }

  /**
   * The day of week.
   */
  @JsonProperty("dayOfWeek")
  public Integer getDayOfWeek() {
    return dayOfWeek;
  }

  /**
   * The day of week.
   */
  @JsonProperty("dayOfWeek")
  public void setDayOfWeek(Integer dayOfWeek) {
    this.dayOfWeek = dayOfWeek;
  }
}
