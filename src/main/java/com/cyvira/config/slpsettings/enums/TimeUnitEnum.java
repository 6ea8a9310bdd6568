/*
 * Lists the time units a TimeUnitDto can carry, declared from SECONDS to YEARS.
 */
package com.cyvira.config.slpsettings.enums;

public enum TimeUnitEnum {
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS;
}
