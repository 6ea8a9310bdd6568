package com.cyvira.common.util.time;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Parses JDBC-escape date strings into Date values.
 */
public final class TimeConverter {

  /**
   * Converts date string to Date type.
   */
  public static Date convetStringToDate(String stringValue) {
    if (stringValue == null) {
      throw new IllegalArgumentException("TimeConverter.convetStringToDate : String value can't be null");
    }
    // TO DO ISO to Date conversion
    if (stringValue.trim().indexOf(' ') > 0) {
      return Timestamp.valueOf(stringValue);
    }

    // Accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException otherwise.
    return java.sql.Date.valueOf(stringValue);
  }
}
