package com.cyvira.recovery.instantaccess.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.nbenums.domain.enums.VpfsMountProtocol;
import com.cyvira.recovery.converter.RecoveryBaseObjectConverter;

/**
 * VpfsProtocolConverter: This class handles converting between the VPFS Mount Protocol enum and the string
 * representation of the mount type.
 */
public class VpfsProtocolConverter extends RecoveryBaseObjectConverter implements CustomConverter, MapperAware {
	/**
	 * The mapper is set later through setMapper.
	 */
	public VpfsProtocolConverter() {
		super(null);
	}

	@Override
	public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		if (source == null) {
			return null;
		}
		
		// Enum to string gives the protocol's text form; the class checks are exact matches.
		if (source instanceof VpfsMountProtocol &&  destinationClass == String.class) {
			VpfsMountProtocol src = (VpfsMountProtocol) source;

			return src.getProtocol();
		}
		
		if (source instanceof String &&  destinationClass == VpfsMountProtocol.class) {
			String src = (String) source;

			// String to enum; what happens with unknown text depends on fromProtocol.
			return VpfsMountProtocol.fromProtocol(src);
		}
		
		// Reached for any pairing other than the enum and String in either direction.
		throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), this.getClass().getSimpleName()));
	}
	
	/**
	 * dozer will automatically set this for us
	 * 
	 * @param mapper Mapper instance
	 */
	@Override
	public void setMapper(final Mapper mapper) {
		this.mapper = mapper;
	}
}
