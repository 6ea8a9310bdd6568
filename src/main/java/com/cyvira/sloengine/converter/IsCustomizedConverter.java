/*
 * Dozer converter that passes a non-null source and the destination, together with the
 * IS_CUSTOMIZED subscription bit mask, to the inherited convertSubscriptionFlags and returns its
 * result. A null source maps to null without calling it.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;

/**
 * Dozer converter for converting isCustomized attribute.
 */
public class IsCustomizedConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    public IsCustomizedConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (null == source) {
            return null;
        }
        return convertSubscriptionFlags(source, dest, SubscriptionFlags.IS_CUSTOMIZED.getBitMask());
    }

    @Override
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
