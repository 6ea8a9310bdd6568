package com.cyvira.sloengine.model;

import com.cyvira.sloengine.dto.TimePeriodUnit;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * How often a schedule runs: a quantity of a time unit. Schedules keep it in seconds; it is shown in
 * the largest unit that holds it exactly (3600 seconds is 1 HOURS).
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class Frequency {
    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;
    private static final int WEEK = 7 * DAY;

    private Integer value;
    private TimePeriodUnit unit;

    /**
     * @return the frequency in seconds
     */
    public Integer convertFrequencyToSeconds() {
        // With no value or no unit there are no seconds.
        if (null == value || null == unit) {
            return null;
        }
        // For example 2 HOURS gives 2 × 3600 = 7200.
        return value * secondsOf(unit);
    }

    /**
     * Rewrites a frequency given in seconds in the largest unit (up to weeks) that divides it exactly.
     */
    public void convertFrequencySecondsToValidUnit() {
        Integer seconds = convertFrequencyToSeconds();
        // A zero, null or missing unit is left as it is.
        if (null == seconds || 0 == seconds) {
            return;
        }
        // Largest first, so the first exact divisor wins; months and years are never chosen.
        TimePeriodUnit[] units = { TimePeriodUnit.WEEKS, TimePeriodUnit.DAYS, TimePeriodUnit.HOURS,
                TimePeriodUnit.MINUTES, TimePeriodUnit.SECONDS };
        for (TimePeriodUnit candidate : units) {
            int size = secondsOf(candidate);
            if (seconds % size == 0) {
                this.value = seconds / size;
                this.unit = candidate;
                return;
            }
        }
    }

    /**
     * @return the whole minutes in the given seconds (0 for null)
     */
    public static int secondsToMinutes(Integer seconds) {
        // The division truncates: 90 seconds give 1.
        return null == seconds ? 0 : seconds / MINUTE;
    }

    private static int secondsOf(TimePeriodUnit unit) {
        switch (unit) {
            case MINUTES:
                return MINUTE;
            case HOURS:
                return HOUR;
            case DAYS:
                return DAY;
            case WEEKS:
                return WEEK;
            case MONTHS:
                return 30 * DAY;
            case YEARS:
                return 365 * DAY;
            default:
                // Seconds, and any unit without its own case, count as one second each.
                return 1;
        }
    }
}
