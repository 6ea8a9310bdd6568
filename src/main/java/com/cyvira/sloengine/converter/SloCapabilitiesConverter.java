/*
 * Converts a set of SLOCapability entities into a TreeSet of their capability strings. The TreeSet
 * sorts them in natural string order and drops duplicates, so capabilities b, a, a become a, b.
 * Conversion happens only when the destination class is exactly SortedSet; any other destination
 * or source type returns null.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.sloengine.model.SLOCapability;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Dozer converter for converting SloCapabilities from SLOCapability entity model to
 * SortedSet<String> DTO model.
 */
public class SloCapabilitiesConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    public SloCapabilitiesConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (null == source) {
            return null;
        }

        Object converted = null;
        if (source instanceof Set && destinationClass == SortedSet.class) {
            // The cast is unchecked, so an element that is not an SLOCapability fails with
            // ClassCastException inside the loop.
            Set<SLOCapability> sloCapabilities = (Set<SLOCapability>) source;
            SortedSet<String> capStrList = new TreeSet<String>();
            for (SLOCapability sloCapability : sloCapabilities) {
                // A null capability string makes TreeSet throw NullPointerException under natural
                // ordering.
                capStrList.add(sloCapability.getCapability());
            }

            converted = capStrList;
        }

        return converted;
    }

    @Override
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
