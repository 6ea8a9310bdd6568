/*
 * Reads a time unit by name, ignoring case, but accepts only HOURS through YEARS. SECONDS,
 * MINUTES, INFINITE, null and unknown text all come back as null rather than as an error.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class TimePeriodUnitDeserializer extends JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {

        String value = p.getValueAsString();

        // For example, "Days" returns DAYS, while "minutes" matches a name but is excluded, so the
        // loop finishes and null is returned.
        for (TimePeriodUnit unit : TimePeriodUnit.values()) {
            if (unit.name().equalsIgnoreCase(value)
                    && !(unit == TimePeriodUnit.SECONDS || unit == TimePeriodUnit.MINUTES
                            || unit == TimePeriodUnit.INFINITE)) {
                return unit;
            }
        }

        return null;
    }

}
