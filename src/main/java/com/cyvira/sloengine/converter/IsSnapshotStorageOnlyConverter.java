package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;

/**
 * Dozer converter for converting snapshot storage only.
 */
public class IsSnapshotStorageOnlyConverter extends SloEngineBaseObjectConverter
		implements CustomConverter, MapperAware {

	public IsSnapshotStorageOnlyConverter() {
		super(null);
	}

	/**
	 * This is the overriding method for dozer based converter. Any conversions to
	 * or from snapshot storage only boolean will be handled here
	 *
	 * @param dest             This is the destination object.
	 * @param source           -> This is the source object. It can be either the
	 *                         object of a DB or API entity
	 * @param destinationClass -> This is the object of the destination type
	 * @param sourceClass      -> This is the object of the source type
	 * @return converted_Value The required converted value
	 */
	@Override
	public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (null == source) {
			return null;
		}
		// Only Boolean and Integer are accepted, one side being the flag boolean and the other the
		// packed flag integer, so the IS_SNAPSHOT_STORAGE_ONLY mask can be applied by
		// convertSloFlags. Any other type maps to null.
		if ((source instanceof Boolean) || (source instanceof Integer)) {
			return convertSloFlags(source, dest, SloFlags.IS_SNAPSHOT_STORAGE_ONLY.getBitMask());
		}
		return null;
	}

	@Override
	public void setMapper(Mapper mapper) {
		super.mapper = mapper;
	}
}
