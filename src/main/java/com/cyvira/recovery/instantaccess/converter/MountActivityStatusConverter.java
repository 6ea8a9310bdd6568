/*
 * Translates MountActivityStatus values to their status strings, and strings back to the enum
 * through fromStatus, as a Dozer custom converter. A null source passes through as null, and any
 * other type pairing throws MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.enums.MountActivityStatus;

public class MountActivityStatusConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MountActivityStatusConverter() {
		super(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		// Both the source's runtime type and the requested destination class must match, so an
		// enum source asked for as Integer falls through to the exception below.
		if (source instanceof MountActivityStatus && destinationClass == String.class) {
			MountActivityStatus src = (MountActivityStatus) source;
			return src.getStatus();
		} else if (source instanceof String && destinationClass == MountActivityStatus.class) {
			String src = (String) source;
			return MountActivityStatus.fromStatus(src);
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
