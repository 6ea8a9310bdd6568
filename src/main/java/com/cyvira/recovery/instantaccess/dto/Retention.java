/*
 * Holds a retention period as a count plus a time unit, converts it to seconds using fixed unit
 * lengths, and rebuilds one from seconds by choosing the largest unit that divides the span
 * evenly. Because equals and hashCode compare unit and value together, 1 WEEKS and 7 DAYS are
 * unequal even though they are the same span.
 */
package com.cyvira.recovery.instantaccess.dto;

import com.cyvira.recovery.instantaccess.enums.TimePeriodUnit;

import java.io.Serializable;

import javax.validation.constraints.Min;

/**
 * This ia the retention class which holds the value and the unit.
 *
 */
public class Retention implements Serializable {

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    /** The quantity. */
    @Min(1)
    private long value;

    /** The unit. */
    private TimePeriodUnit unit;

    /**
     * Gets the quantity.
     *
     * @return the quantity
     */
    public long getValue() {
        return this.value;
    }

    /**
     * Sets the quantity.
     *
     * @param quantity the new quantity
     */
    public void setValue(final long quantity) {
        this.value = quantity;
    }

    /**
     * Gets the unit.
     *
     * @return the unit
     */
    public TimePeriodUnit getUnit() {
        return this.unit;
    }

    /**
     * Sets the unit.
     *
     * @param unit the new unit
     */
    public void setUnit(final TimePeriodUnit unit) {
        this.unit = unit;
    }

    /**
     * Convert Retention to seconds.
     *
     * @return the retention quantity in seconds
     *
     */
    public long convertRetentionToSeconds() {
        long qtyInSeconds = 0;
        final long retentionQty = this.getValue();
        switch (this.getUnit()) {
            case HOURS:
                qtyInSeconds = retentionQty * 60 * 60;
                break;
            case DAYS:
                // All multiplications run in long arithmetic because retentionQty is long, so 30
                // DAYS gives 30 * 86400 = 2592000 seconds.
                qtyInSeconds = retentionQty * 24 * 60 * 60;
                break;
            case WEEKS:
                qtyInSeconds = retentionQty * 7 * 24 * 60 * 60;
                break;
            case MONTHS:
                // A month is counted as a flat 31 days, so 2 MONTHS gives 2 * 31 * 86400 = 5356800
                // seconds.
                qtyInSeconds = retentionQty * 31 * 24 * 60 * 60;
                break;
            case YEARS:
                // A year is counted as 365 days, so 1 YEARS gives 31536000 seconds.
                qtyInSeconds = retentionQty * 365 * 24 * 60 * 60;
                break;
            default:
                break;
        }
        return qtyInSeconds;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Retention other = (Retention) obj;
        if (this.unit != other.unit) {
            return false;
        }
        if (this.value != other.value) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the long value into an int by XORing its upper and lower 32 bits, keeping hashCode
        // consistent with equals.
        result = prime * result + ((this.unit == null) ? 0 : this.unit.hashCode());
        result = prime * result
                + (int) (this.value ^ (this.value >>> 32));
        return result;
    }

    /**
     * From seconds.
     *
     * @param seconds the seconds
     * @return the retention
     */
    @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
    public static Retention fromSeconds(final long seconds) {
        Retention ret = new Retention();

        // Integer division drops leftover seconds, so 90 seconds becomes 1 minute and anything
        // under 60 seconds becomes 0 minutes.
        long t = seconds / 60;
        TimePeriodUnit unit = TimePeriodUnit.MINUTES;

        if (t < 60) {
            ret.setUnit(unit);
            ret.setValue(t);

            return ret;
        }

        // Spans of at least an hour but under a day stay in HOURS; for example, 7200 seconds gives
        // 2 HOURS.
        t /= 60;
        unit = TimePeriodUnit.HOURS;

        if (t < 24) {
            ret.setUnit(unit);
            ret.setValue(t);

            return ret;
        }

        // Check if it's offset by 24 hours count
        if (0L == (t % 24L)) {
            t /= 24;
            unit = TimePeriodUnit.DAYS;

            // Years are tried before months and months before weeks, so 217 days becomes 7 MONTHS
            // rather than 31 WEEKS, while 10 days stays as 10 DAYS.
            if ((t >= 365) && (0L == (t % 365L)))  {
                t /= 365;
                unit = TimePeriodUnit.YEARS;
            } else if ((t >= 31) && (0L == (t % 31L)))  {
                t /= 31;
                unit = TimePeriodUnit.MONTHS;
            } else if ((t >= 7) && (0L == (t % 7L)))  {
                t /= 7;
                unit = TimePeriodUnit.WEEKS;
            }
        }

        ret.setUnit(unit);
        ret.setValue(t);

        return ret;
    }
}
