/*
 * Converts a Retention to a Long number of seconds with convertRetentionToSeconds, and a Long back
 * with Retention.fromSeconds, as a two-way Dozer custom converter. Null passes through, and other
 * pairings throw MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.Retention;

public class RetentionConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public RetentionConverter() {
		super(null);
	}

	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		// MsdpxMountRequestConverter applies this same seconds conversion when it fills a
		// request's retention.
		if (source instanceof Retention && destinationClass == Long.class) {
			Retention src = (Retention) source;
			return src.convertRetentionToSeconds();
		} else if (source instanceof Long && destinationClass == Retention.class) {
			Long src = (Long) source;
			return Retention.fromSeconds(src);
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
