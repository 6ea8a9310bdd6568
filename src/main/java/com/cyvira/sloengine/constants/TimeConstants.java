/*
 * Fixed durations in seconds: a day is 86400, a week 604800, five hours 18000.
 */
package com.cyvira.sloengine.constants;

public class TimeConstants {
    public final static Integer ONE_DAY_IN_SECONDS = 24 * 60 * 60;
    public final static Integer ONE_WEEK_IN_SECONDS = 7 * ONE_DAY_IN_SECONDS;
    public final static int FIVE_HOURS_IN_SECONDS  = 300 * 60;

    private TimeConstants() {
    }
}
