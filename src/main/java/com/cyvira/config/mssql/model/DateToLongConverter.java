/*
 * A JPA converter that stores a Date as whole epoch seconds in a Long column and reads it back;
 * null passes through in both directions.
 */
package com.cyvira.config.mssql.model;

import java.time.Instant;
import java.util.Date;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class 	DateToLongConverter implements AttributeConverter<Date, Long> {

    @Override
    public Long convertToDatabaseColumn(Date attribute) {
        if (attribute == null) {
            return null;
        }
        Instant instant=Instant.ofEpochMilli(attribute.getTime());
        // getEpochSecond floors, so milliseconds are dropped: 1500 ms is stored as 1 and read back
        // as 1000 ms, and -500 ms is stored as -1.
        return instant.getEpochSecond();
    }

    @Override
    public Date convertToEntityAttribute(Long dbData) {
    	if (dbData == null) {
    		return null;
    	}
    	Instant instant=Instant.ofEpochSecond(dbData);
        return Date.from(instant);
    }

}
