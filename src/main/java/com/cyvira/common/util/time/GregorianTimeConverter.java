package com.cyvira.common.util.time;

import java.util.Date;

/**
 * Conversions between Unix epoch time and a count of 100-nanosecond intervals from the Gregorian
 * base time; none of the arithmetic checks for overflow.
 */
public final class GregorianTimeConverter {
  private GregorianTimeConverter() {}

  /** Offset between the Gregorian and Unix times. */
  public static final long GREGORIAN_UNIX_OFFSET = 122192928000000000L;

  /** Number of 100-NSs intervals in one millisecond. */
  private static final long DIV_REMAINDER = 10000L;

  /** Number of 100-NSs intervals in 1 day. */
  public static final long ONE_DAY = 24 * 60 * 60 * 1000 * DIV_REMAINDER;

  /**
   * Return the current time since the Gregorian base time in 100NS.
   */
  public static long currentTimeInGregorian() {
    // System.currentTimeMillis has millisecond resolution, so the result is always a multiple of
    // 10000 intervals.
    return GREGORIAN_UNIX_OFFSET + convertMillisTo100Nanos(System.currentTimeMillis());
  }

  /**
   * Converts the gregorian time to epoch time in millis.
   *
   * @param gregorianTime number of 100-NS intervals since "gregorian offset".
   */
  public static long convertGregorianTimeToEpoch(long gregorianTime) {
    // Long division truncates toward zero, so sub-millisecond intervals are dropped and times
    // before the epoch round up toward it.
    return convert100NanosToMillis(gregorianTime - GREGORIAN_UNIX_OFFSET);
  }

  /**
   * Converts the gregorian time to epoch time in secs.
   *
   * @param gregorianTime number of 100-NS intervals since "gregorian offset".
   */
  public static long convertGregorianTimeToEpochSecs(long gregorianTime) {
    // One second is 10,000,000 intervals; for example 10,000,009,999 past the offset gives 1000
    // seconds.
    return convert100NanosToSeconds(gregorianTime - GREGORIAN_UNIX_OFFSET);
  }

  /**
   * Converts the gregorian time to a date.
   *
   * @param gregorianTime number of 100-NS intervals since base gregorian time in 1582.
   */
  public static Date convertGregorianTimeToEpochDate(long gregorianTime) {
    return new Date(convert100NanosToMillis(gregorianTime - GREGORIAN_UNIX_OFFSET));
  }

  /**
   * Converts epoch time in millis to number of 100-NS since the Gregorian base time.
   */
  public static long convertEpochToGregorianTime(long epochTime) {
    return GREGORIAN_UNIX_OFFSET + convertMillisTo100Nanos(epochTime);
  }

  /**
   * Converts epoch in secs to number of 100-NS since the Gregorian base time.
   */
  public static long convertEpochInSecsToGregorianTime(long epochTimeInSecs) {
    return GREGORIAN_UNIX_OFFSET + convertSecondsTo100Nanos(epochTimeInSecs);
  }

  /**
   * One second is 1000 ms times 10000 intervals, so 3 seconds gives 30,000,000.
   */
  public static long convertSecondsTo100Nanos(long seconds) {
    return seconds * 1000L * DIV_REMAINDER;
  }

  public static long convertMillisTo100Nanos(long mills) {
    return mills * DIV_REMAINDER;
  }

  /**
   * Truncates toward zero; for example 19999 intervals gives 1 ms.
   */
  public static long convert100NanosToMillis(long nanos) {
    return nanos / DIV_REMAINDER;
  }

  public static long convert100NanosToSeconds(long nanos) {
    return nanos / (1000L * DIV_REMAINDER);
  }
}
