package com.cyvira.assetservice.providers.nutanixahv.converter;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class DateToTimestampConverter implements AttributeConverter<Date, Timestamp> {


    @Override
    public Timestamp convertToDatabaseColumn(Date attribute) {
        // The column holds the date and time in UTC: the Timestamp is made from the UTC date and
        // time, so the JVM-wide default time zone is neither relied on nor changed.
        // Null is stored as the epoch timestamp, and convertToEntityAttribute turns the epoch back
        // into null, so a real epoch date cannot round-trip.
        if (Objects.isNull(attribute))
            return Timestamp.valueOf(LocalDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC));
        return Timestamp.valueOf(LocalDateTime.ofInstant(attribute.toInstant(), ZoneOffset.UTC));
    }

    @Override
    public Date convertToEntityAttribute(Timestamp dbData) {
        // A null column, like the epoch, is read back as null.
        if (Objects.isNull(dbData) || dbData.toLocalDateTime().equals(LocalDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC)))
            return null;
        return Date.from(dbData.toLocalDateTime().toInstant(ZoneOffset.UTC));
    }

}
