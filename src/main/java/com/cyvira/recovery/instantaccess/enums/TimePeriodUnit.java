/*
 * Lists time period units from seconds up to years, plus an INFINITE value.
 */
package com.cyvira.recovery.instantaccess.enums;

public enum TimePeriodUnit {
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS,
    INFINITE
}
