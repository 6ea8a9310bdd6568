package com.cyvira.config.slps.dto;

import javax.validation.constraints.NotNull;

/**
 * How long the copies of an SLP operation are kept: a count of units, or INFINITE.
 */
public class RetentionPeriodDto {

  @NotNull private RetPeriodEnum unit;
  /**
   * A primitive, so a missing value reads as 0.
   */
  private int value;

  public RetPeriodEnum getUnit() {
    return unit;
  }

  public void setUnit(RetPeriodEnum unit) {
    this.unit = unit;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  /**
   * The unit of a retention period; the text is the constant name, and toString returns that same
   * text, so the domain side can store either.
   */
  public enum RetPeriodEnum {
    SECONDS("SECONDS"),
    MINUTES("MINUTES"),
    HOURS("HOURS"),
    DAYS("DAYS"),
    WEEKS("WEEKS"),
    MONTHS("MONTHS"),
    YEARS("YEARS"),
    INFINITE("INFINITE");

    private final String value;

    RetPeriodEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * toString returns the constant name, such as "WEEKS", so it and getValue give the same text.
     */
    public String toString() {
      return value;
    }
  }
}
