package com.cyvira.config.slps.domain;

/**
 * Domain form of an SLP operation's retention period: the unit as plain text and the count.
 */
public class RetentionPeriod {
  /**
   * This unit text is expected to match a RetPeriodEnum name, such as "DAYS".
   */
  private String unit;
  private int value;

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
