/*
 * Converts MountStatus to its status string and back through fromStatus, so one side of a mapping
 * carries the enum and the other its string form. A null source maps to null, and unmatched
 * pairings throw MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.enums.MountStatus;

public class MountStatusConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MountStatusConverter() {
		super(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		// MsdpxMountResponseConverter calls the same fromStatus on response status strings, so
		// both paths share one string-to-enum rule.
		if (source instanceof MountStatus && destinationClass == String.class) {
			MountStatus src = (MountStatus) source;
			return src.getStatus();
		} else if (source instanceof String && destinationClass == MountStatus.class) {
			String src = (String) source;
			return MountStatus.fromStatus(src);
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
