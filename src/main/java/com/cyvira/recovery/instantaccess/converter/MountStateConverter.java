/*
 * Maps MountState to its state string, and a string back to MountState via fromState, in whichever
 * direction Dozer requests; a null source yields null.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.enums.MountState;

public class MountStateConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MountStateConverter() {
		super(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		// What fromState does with an unknown string is decided there, not here.
		if (source instanceof MountState && destinationClass == String.class) {
			MountState src = (MountState) source;
			return src.getState();
		} else if (source instanceof String && destinationClass == MountState.class) {
			String src = (String) source;
			return MountState.fromState(src);
		}
		// The message names both classes and this converter, for example "Error mapping
		// java.lang.Integer to java.lang.String in MountStateConverter".
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
