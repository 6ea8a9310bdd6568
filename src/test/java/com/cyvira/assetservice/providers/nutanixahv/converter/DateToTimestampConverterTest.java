/*
 * Checks that DateToTimestampConverter writes a Date as a Timestamp whose local fields read as
 * UTC, and reads that Timestamp back to an equal Date. It also checks that the JVM default time
 * zone is left as it was, under a default zone that is not UTC.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Assert;
import org.junit.Test;

/**
 * The date of a container's last discovery as its column holds it: the date and time in UTC.
 */
public class DateToTimestampConverterTest {

    @Test
    public void aDateIsStoredInUtcAndTheDefaultTimeZoneIsKept() {
        TimeZone before = TimeZone.getDefault();
        // A default zone offset from UTC makes a conversion that used the default zone show up as
        // a shifted hour.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Date date = Date.from(Instant.parse("2021-06-01T12:00:00Z"));
            Timestamp column = new DateToTimestampConverter().convertToDatabaseColumn(date);
            Assert.assertEquals("America/New_York", TimeZone.getDefault().getID());
            // The instant is noon UTC, so the column must read 12:00 and not the New York local
            // hour.
            Assert.assertEquals(LocalDateTime.parse("2021-06-01T12:00:00"), column.toLocalDateTime());
            Assert.assertEquals(date, new DateToTimestampConverter().convertToEntityAttribute(column));
        } finally {
            // Restores the JVM-wide default so that later tests in the same run don't inherit New
            // York.
            TimeZone.setDefault(before);
        }
    }
}
