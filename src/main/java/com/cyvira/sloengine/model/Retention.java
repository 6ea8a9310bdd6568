package com.cyvira.sloengine.model;

import com.cyvira.sloengine.dto.TimePeriodUnit;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * How long a copy is kept: a quantity of a time unit (for example 2 WEEKS).
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class Retention implements Comparable<Retention> {
    private static final long HOUR = 60L;
    private static final long DAY = 24 * HOUR;

    private Integer value;
    private TimePeriodUnit unit;

    /**
     * @return the retention in minutes (months as 30 days, years as 365 days, infinite as the
     *         largest int)
     */
    public int convertRetentionToMinutes() {
        // Checked before the null test, so INFINITE is the largest even when it has no value.
        if (TimePeriodUnit.INFINITE == unit) {
            return Integer.MAX_VALUE;
        }
        if (null == value || null == unit) {
            return 0;
        }
        // Multiplied in long and capped, so 100 YEARS (52,560,000 minutes) stay in range; 2 WEEKS
        // give 20160.
        return (int) Math.min(Integer.MAX_VALUE, value * minutesOf(unit));
    }

    /**
     * Policies keep retention in whole hours at least, so seconds and minutes are rounded up to
     * hours (90 minutes become 2 HOURS).
     */
    public void roundUpUnits() {
        if (null == value || (TimePeriodUnit.SECONDS != unit && TimePeriodUnit.MINUTES != unit)) {
            return;
        }
        // For example 90 MINUTES are 5400 s, and (5400 + 3599) / 3600 = 2 HOURS; 1 SECONDS becomes
        // 1 HOURS and 0 stays 0.
        long seconds = TimePeriodUnit.SECONDS == unit ? value : value * 60L;
        this.value = (int) ((seconds + 3599L) / 3600L);
        this.unit = TimePeriodUnit.HOURS;
    }

    /**
     * Orders by minutes, so 60 MINUTES and 1 HOURS compare as 0 although equals tells them apart.
     * A null other throws.
     */
    @Override
    public int compareTo(Retention other) {
        return Integer.compare(convertRetentionToMinutes(), other.convertRetentionToMinutes());
    }

    private static long minutesOf(TimePeriodUnit unit) {
        switch (unit) {
            case SECONDS:
                return 0L;
            case HOURS:
                return HOUR;
            case DAYS:
                return DAY;
            case WEEKS:
                return 7 * DAY;
            case MONTHS:
                return 30 * DAY;
            case YEARS:
                return 365 * DAY;
            default:
                return 1L;
        }
    }
}
