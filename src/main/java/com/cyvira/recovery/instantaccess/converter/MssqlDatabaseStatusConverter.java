/*
 * Converts InstantAccessDatabaseStatus values to their status strings, and parses strings back
 * with fromStatus, as a two-way Dozer custom converter. Null maps to null, and any other pairing
 * throws MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.enums.InstantAccessDatabaseStatus;

public class MssqlDatabaseStatusConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MssqlDatabaseStatusConverter() {
		super(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		// The check uses the source's runtime type but compares the destination class exactly, so
		// Dozer must request String or InstantAccessDatabaseStatus itself, not a supertype such as
		// Object.
		if (source instanceof InstantAccessDatabaseStatus && destinationClass == String.class) {
			InstantAccessDatabaseStatus src = (InstantAccessDatabaseStatus) source;
			return src.getStatus();
		} else if (source instanceof String && destinationClass == InstantAccessDatabaseStatus.class) {
			String src = (String) source;
			return InstantAccessDatabaseStatus.fromStatus(src);
		}
		// Unmatched pairs, such as Long to String, end here.
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
