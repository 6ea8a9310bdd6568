/*
 * Dozer custom converter that returns null for a null source and otherwise hands the source, the
 * destination and the ALLOW_SUBSCRIPTION_EDIT bit mask to the inherited convertSloFlags. Dozer
 * injects its mapper through setMapper into the inherited field.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;

public class AllowSubscriptionEditConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    public AllowSubscriptionEditConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (null == source) {
            return null;
        }
        return convertSloFlags(source, dest, SloFlags.ALLOW_SUBSCRIPTION_EDIT.getBitMask());
    }

    @Override
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
