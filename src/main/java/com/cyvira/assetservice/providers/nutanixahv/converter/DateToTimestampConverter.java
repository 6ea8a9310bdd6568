package com.cyvira.assetservice.providers.nutanixahv.converter;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class DateToTimestampConverter implements AttributeConverter<Date, Timestamp> {


    @Override
    public Timestamp convertToDatabaseColumn(Date attribute) {
        // Each conversion resets the JVM-wide default time zone to UTC, which affects every other
        // user of the default zone in the process.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Null is stored as the epoch timestamp, and convertToEntityAttribute turns the epoch back
        // into null, so a real epoch date cannot round-trip.
        if (Objects.isNull(attribute))
            return new Timestamp(0);
        return new Timestamp(attribute.getTime());
    }

    @Override
    public Date convertToEntityAttribute(Timestamp dbData) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A null column, like the epoch, is read back as null.
        if (Objects.isNull(dbData) || dbData.equals(Timestamp.from(Instant.EPOCH)))
            return null;
        return new Date(dbData.getTime());
    }

}
