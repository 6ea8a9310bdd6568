/*
 * Turns a SpwsCreateMountResponse into a UniversalShareMount that carries the mount id, status,
 * client display name and job id; every other field of the new object keeps its default. Only this
 * direction is handled, and anything else throws MappingException.
 */
package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;

public class MsdpxMountResponseConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {

	public MsdpxMountResponseConverter() {
		super(null);
	}

    @Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) return null;

		if (source instanceof SpwsCreateMountResponse && destinationClass == UniversalShareMount.class) {
			SpwsCreateMountResponse src = (SpwsCreateMountResponse) source;
			// A new object is always built here, and the destination argument Dozer passes is
			// ignored.
			UniversalShareMount target = new UniversalShareMount();

			target.setMountId(src.getMountId());
			// The response's status string is parsed with MountStatus.fromStatus, the same parsing
			// MountStatusConverter uses.
			target.setStatus(MountStatus.fromStatus(src.getStatus()));
			target.setClientDisplayName(src.getClientDisplayName());
			target.setNbuJobId(src.getNbuJobId());

			return target;
		}
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}

	@Override
	public void setMapper(Mapper mapper) {
		this.mapper = mapper;
	}
}
