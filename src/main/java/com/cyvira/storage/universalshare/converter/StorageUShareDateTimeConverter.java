/*
 * Maps between java.util.Date and a Long of whole seconds since the Unix epoch, in both
 * directions, as a Dozer custom converter; other type pairs raise MappingException.
 */
package com.cyvira.storage.universalshare.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;

import java.time.Instant;
import java.util.Date;

public class StorageUShareDateTimeConverter extends UShareBaseObjectConverter implements CustomConverter, MapperAware {

    public StorageUShareDateTimeConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (source == null) {
            return null;
        } else if (source instanceof Date && destinationClass == Long.class) {
            Date src = (Date) source;
            Instant fromUnixTimestamp = src.toInstant();
            // Sub-second precision is dropped by flooring: a Date at 1500 ms gives 1, and one at
            // -500 ms gives -1.
            return fromUnixTimestamp.getEpochSecond();
        } else if (source instanceof Long && destinationClass == Date.class) {
            Long src = (Long) source;
            // The Long is read as seconds, not milliseconds, so 1 becomes a Date at 1000 ms.
            Instant fromUnixTimestamp = Instant.ofEpochSecond(src);
            return Date.from(fromUnixTimestamp);
        } else {
            throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(),
                    destinationClass.getName(), this.getClass().getSimpleName()));
        }
    }

    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
