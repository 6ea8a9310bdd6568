package com.cyvira.storage.util;

/**
 * Checks a value against an inclusive "min-max" range given as the two bound strings, e.g. the
 * Range attribute of a storage class configuration.
 */
public class RangeUtil {

    private final long min;
    private final long max;
    private final boolean valid;

    public RangeUtil(String minRange, String maxRange, Integer input) {
        // A non-numeric bound throws NumberFormatException. trim() lets padded bounds like " 10 "
        // parse.
        this.min = Long.parseLong(minRange.trim());
        this.max = Long.parseLong(maxRange.trim());
        // With bounds "1" and "10", 10 is valid and 11 is not. A null input, or min above max, is
        // always invalid.
        this.valid = input != null && input >= min && input <= max;
    }

    public boolean isValid() {
        return valid;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }
}
