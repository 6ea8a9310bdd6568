package com.cyvira.utilities;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * This class is used for converting date to and from string(UTC Time Zone)
 *
 */
public final class DateConversionHelper {
    /**
     * Get the local logger for logging various trace information
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(DateConversionHelper.class);

    /**
     * date format string
     */
    public static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * utc time zone name
     */
    public static final String UTC_TIME_ZONE_NAME = "UTC";

    /**
     * Private Constructor
     */
    private DateConversionHelper() {

    }

    /**
     * This method converts date string from utc format to Date object
     *
     * @param dateUtc, date input string
     * @return Date object
     * @throws ParseException
     */
    public static Date convertDate(final String dateUtc)
            throws ParseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.entering("convertDate(String): " + dateUtc);
        }

        // Blank, empty or null input yields null rather than a ParseException; only non-blank text
        // is parsed.
        Date date = null;
        if (StringUtils.isNotBlank(dateUtc)) {
            // A new formatter per call because SimpleDateFormat is not thread-safe; sharing one
            // static instance across threads would corrupt parses.
            final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
            // The pattern's 'Z' is a quoted literal, not a zone field, so the zone must be forced
            // to UTC here or the text would be read in the JVM default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIME_ZONE_NAME));
            date = dateFormat.parse(dateUtc);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.exiting("convertDate(String): " + date);
        }

        return date;
    }

    /**
     * This method converts the date object to the given date format.
     *
     * @param date
     *            input date object
     * @return Date in string format.
     */
    public static String convertDate(final Date date) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.entering("convertDate(Date): " + date);
        }

        String dateString;
        // Null in gives null out, mirroring the parse direction.
        if (date == null) {
            dateString = null;
        } else {
            final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
            dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIME_ZONE_NAME));
            dateString = dateFormat.format(date);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.exiting("convertDate(Date): " + dateString);
        }
        return dateString;
    }

    /**
     * Converts a string representation of a long (in seconds) to a Date.
     *
     * @param longString a string (to be parsed) representing a long in seconds.
     * @return The date that the long represents.
     */
    public static Date convertLongString(String longString) {
        Date date = null;
        // Null or whitespace-only text yields null; other non-numeric text throws
        // NumberFormatException from Long.parseLong.
        if (longString != null && !longString.trim().isEmpty()) {
            long dateNum = Long.parseLong(longString.trim());
            date = convertLong(dateNum);
        }
        return date;
    }

    /**
     * Converts a long representation of epoch (in seconds) to a date.
     *
     * @param longVal long being converted (in seconds).
     * @return The returned date.
     */
    public static Date convertLong(long longVal) {
        // Input is whole seconds, e.g. 1 gives 1970-01-01T00:00:01Z.
        Instant instant = Instant.ofEpochSecond(longVal);
        return Date.from(instant);
    }

    /**
     * convert dateLong to UTC format string
     *
     * @param dateLong the long date object to be convert
     * @return the UTC format string converted
     */
    public static String convertLongToUtcString(final Long dateLong) {
        String utcString;
        if (dateLong == null) {
            utcString = null;
        } else {
            // Seconds to milliseconds, e.g. 1500 becomes 1500000; the multiplication can overflow
            // for values beyond about 9.2e15 seconds.
            long timeVal = dateLong * 1000;
            Date date = new Date(timeVal);
            // Instant.toString gives ISO-8601 in UTC, e.g. "1970-01-01T00:25:00Z" for 1500; unlike
            // DATE_FORMAT_STRING it adds fractional seconds when present, though whole seconds
            // never produce any.
            utcString = date.toInstant().toString();
        }
        return utcString;
    }

}
