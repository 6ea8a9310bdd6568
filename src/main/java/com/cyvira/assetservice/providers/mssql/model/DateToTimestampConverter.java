package com.cyvira.assetservice.providers.mssql.model;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Maps a Date to a Timestamp, using the epoch instant as the null marker.
 */
@Converter
public class DateToTimestampConverter implements AttributeConverter<Date, Timestamp> {

    @Override
    public Timestamp convertToDatabaseColumn(Date attribute) {
        // Changes the JVM-wide default time zone to UTC on every call, affecting all code in the
        // process.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        if(Objects.isNull(attribute)) {
            return new Timestamp(0);
        }
        return new Timestamp(attribute.getTime());
    }

    @Override
    public Date convertToEntityAttribute(Timestamp dbData) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A stored epoch value, like a null column, reads as null.
        if(Objects.isNull(dbData) || dbData.equals(Timestamp.from(Instant.EPOCH))) {
            return null;
        }
        return new Date(dbData.getTime());
    }

}
