package com.cyvira.deployment.packages.util;

import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Formats the package timestamps for the package resources.
 */
public class DateUtils {

    /**
     * Only static helpers, so there are no instances.
     */
    private DateUtils() {
    }

    /**
     * @return the date as an ISO-8601 UTC instant (e.g. 2020-01-31T10:15:30Z), or null for a null date
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }
        // ISO_INSTANT always prints UTC with a trailing Z, whatever the JVM's default time zone.
        return DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
    }
}
