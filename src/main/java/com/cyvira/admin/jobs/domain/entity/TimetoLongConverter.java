/*
 * JPA attribute converter that stores a Date as its epoch-millisecond long and writes a null Date
 * as 0.
 */
package com.cyvira.admin.jobs.domain.entity;

import java.util.Date;
import java.util.Objects;

import javax.persistence.AttributeConverter;

public class TimetoLongConverter implements AttributeConverter<Date, Long> {
	@Override
	public Long convertToDatabaseColumn(Date attribute) {
		if (Objects.isNull(attribute))
			return 0L;
		return attribute.getTime();
	}
	
	@Override
	public Date convertToEntityAttribute(Long dbData) {
		// A stored 0 comes back here as the epoch Date, not null; NullableTimeConverter overrides
		// this.
		return new Date(dbData.longValue());
	}

}
