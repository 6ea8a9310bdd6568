/*
 * Converts a Date to whole epoch seconds for a numeric column and back, using 0 to stand for null
 * in both directions.
 */
package com.cyvira.assetservice.providers.mssql.model;

import java.time.Instant;
import java.util.Date;
import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class DateToLongConverter implements AttributeConverter<Date, Long> {

    @Override
    public Long convertToDatabaseColumn(Date attribute) {
        if(Objects.isNull(attribute)) {
            return 0L;
        }
        // Going through epoch milliseconds and then getEpochSecond drops the sub-second part. For
        // example, 2999 ms becomes 2.
        Instant instant = Instant.ofEpochMilli(attribute.getTime());
        return instant.getEpochSecond();
    }

    @Override
    public Date convertToEntityAttribute(Long dbData) {
        // A stored 0 reads as null, so a date at exactly the epoch does not survive a round trip.
        if(dbData == 0) {
            return null;
        }
        Instant instant = Instant.ofEpochSecond(dbData);

        return Date.from(instant);
    }

}
