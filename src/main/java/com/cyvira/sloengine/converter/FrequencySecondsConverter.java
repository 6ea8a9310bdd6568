/*
 * Two-way Dozer converter between a Frequency and a count of seconds. A Frequency source becomes
 * the result of its convertFrequencyToSeconds. An Integer source becomes a new Frequency with unit
 * SECONDS, which convertFrequencySecondsToValidUnit then rescales. A null source or any other type
 * yields null.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.sloengine.dto.TimePeriodUnit;
import com.cyvira.sloengine.model.Frequency;

public class FrequencySecondsConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    public FrequencySecondsConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (null == source) {
            return null;
        }

        if (source instanceof Frequency) {
            Frequency src = (Frequency) source;
            return src.convertFrequencyToSeconds();
        } else if (source instanceof Integer) {
            Integer src = (Integer) source;
            // A new Frequency is built on every call; the existing dest is not reused.
            Frequency freq = new Frequency();
            freq.setUnit(TimePeriodUnit.SECONDS);
            freq.setValue(src);

            // Converting frequency from seconds to the maximum valid unit equivalent.
            freq.convertFrequencySecondsToValidUnit();
            return freq;
        } else {
            return null;
        }
    }

    @Override
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }

}
