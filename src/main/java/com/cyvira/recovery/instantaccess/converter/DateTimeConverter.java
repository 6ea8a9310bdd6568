/*
 * Converts between java.util.Date and a Long of whole seconds since the Unix epoch, in both
 * directions, as a Dozer custom converter. A null source maps to null, and any other pairing of
 * source type and destination class raises MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;

import java.time.Instant;
import java.util.Date;

public class DateTimeConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public DateTimeConverter() {
		super(null);
	}

	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		// Milliseconds are dropped, so a Date at 1500 ms becomes 1 and maps back to a Date at 1000
		// ms.
		if (source instanceof Date && destinationClass == Long.class) {
			Date src = (Date) source;
			Instant fromUnixTimestamp = src.toInstant();
			return fromUnixTimestamp.getEpochSecond();
		} else if (source instanceof Long && destinationClass == Date.class) {
			Long src = (Long) source;
			Instant fromUnixTimestamp = Instant.ofEpochSecond(src);
			return Date.from(fromUnixTimestamp);
		}
		// Reached when neither pairing matches, for example a String source.
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
