/*
 * Translates a VpfsMountState enum to the string from getState, and a string back through
 * fromState, when registered with Dozer as a custom converter.
 */
package com.cyvira.storage.universalshare.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.nbenums.domain.enums.VpfsMountState;

public class StorageUShareStateConverter extends UShareBaseObjectConverter implements CustomConverter, MapperAware {

    public StorageUShareStateConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {

        // A null source maps to null before any type check, so null never reaches the exception
        // branch.
        if (source == null) {
            return null;
        } else if (source instanceof VpfsMountState && destinationClass == String.class) {
            VpfsMountState src = (VpfsMountState) source;
            return src.getState();
        } else if (source instanceof String && destinationClass == VpfsMountState.class) {
            String src = (String) source;
            return VpfsMountState.fromState(src);
        } else {
            // Reached for every pairing other than enum to String or String to enum; the message
            // names source class, destination class and this converter.
            throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(),
                    destinationClass.getName(), this.getClass().getSimpleName()));
        }
    }

    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
