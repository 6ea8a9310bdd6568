/*
 * Supplies the shared conversion helpers: type-to-type mapping through a Dozer Mapper, and
 * translation of one flag between a Boolean and a bit in an Integer bit set. Subclasses reuse the
 * mapper field, which is either injected here or set later by Dozer.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.Mapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SloEngineBaseObjectConverter implements Converter {

    /**
     * Protected so that subclasses built with a null mapper can fill it in from setMapper.
     */
    protected Mapper mapper;

    @Autowired
    public SloEngineBaseObjectConverter(final Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T convert(final Object source, final Class<T> destination) {
        // The result type relies on the mapper returning an instance of the requested class.
        return this.mapper.map(source, destination);
    }

    @Override
    public void convertToExisting(final Object source, final Object destination) {
        this.mapper.map(source, destination);
    }

    /**
     * For a Boolean source, the bit in bitMask is set or cleared in the destination Integer, and
     * every other bit is kept. A null destination counts as 0. Example: destination 5 with mask 2
     * and true gives 7, and with mask 4 and false gives 1. For an Integer source, the result is
     * whether that bit is set; for example, 6 with mask 2 gives true. Any other source gives null.
     * A non-null destination must be an Integer.
     */
    public Object convertSloFlags(final Object source, final Object destination, final int bitMask) {

        Object converted = null;

        if (source instanceof Boolean) {

            final Boolean flagBool = (Boolean)source;

            Integer flagInt = (Integer)destination;

            if (flagInt == null) {
                flagInt = new Integer(0);
            }

            if (flagBool) {

                flagInt |= bitMask;

            } else {

                flagInt &= (~bitMask);
            }

            converted = flagInt;

        } else if (source instanceof Integer) {

            final Integer flagInt = (Integer) source;

            converted = ((flagInt & bitMask) != 0);
        }

        return converted;
    }

    /**
     * Applies the same bit logic as convertSloFlags, for use with SubscriptionFlags masks.
     */
    public Object convertSubscriptionFlags(final Object source, final Object destination, final int bitMask) {

        Object converted = null;

        if (source instanceof Boolean) {

            final Boolean flagBool = (Boolean)source;

            Integer flagInt = (Integer)destination;

            if (flagInt == null) {
                flagInt = new Integer(0);
            }

            if (flagBool) {

                flagInt |= bitMask;

            } else {

                flagInt &= (~bitMask);
            }

            converted = flagInt;

        } else if (source instanceof Integer) {

            final Integer flagInt = (Integer) source;

            converted = ((flagInt & bitMask) != 0);
        }

        return converted;
    }
}
