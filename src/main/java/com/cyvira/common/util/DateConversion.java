package com.cyvira.common.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Utility class to handle date conversion related functions.
 * 
 */

public class DateConversion {
    /**
     * Converts a given ISO date-time string to EPOCH time in seconds
     * 
     * @param isoDateTime a valid ISO date time
     * @return EPOCH time in seconds
     */
    public long convertIsoToEpoch(String isoDateTime) {
        // Instant.parse accepts only UTC instants such as 2020-01-01T00:00:00Z, which gives
        // 1577836800; offsets other than Z throw DateTimeParseException.
        if (isoDateTime == null) {
            throw new IllegalArgumentException("invalid date value: null");
        }
        return Instant.parse(isoDateTime).getEpochSecond();
    }

    /**
     * Converts EPOCH time in seconds to ISO date and time string
     * 
     * @param epochSeconds EPOCH time in seconds
     * @return ISO date time
     */
    public String convertEpochToIso(long epochSeconds) {
        Instant instant = Instant.ofEpochSecond(epochSeconds);
        ZonedDateTime zonedDateTime = instant.atZone(ZoneId.of("UTC"));

        // ISO_INSTANT always prints in UTC with a Z suffix, e.g. 0 gives 1970-01-01T00:00:00Z.
        return zonedDateTime.format(DateTimeFormatter.ISO_INSTANT);
    }
}
