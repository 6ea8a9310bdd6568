/*
 * Turns a comma-separated string of role ids into a JSON array of distinct numbers.
 */
package com.cyvira.accesscontrol.kernel.telemetry.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * For serializing role ids from a comma delimited list into an array of unique numbers.
 */
public class RoleIdsSerializer extends JsonSerializer<String> {

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeStartArray();
        // An empty string gives []; without this check split would yield one empty entry and
        // parseInt would throw.
        if (!value.isEmpty()) {
            // The set drops repeats but not order: "3,1,3" writes 1 and 3 in unspecified order.
            Set<String> uniqueIds = new HashSet<>(Arrays.asList(value.split(",")));
            for (String id: uniqueIds) {
                // Spaces or non-numeric entries throw NumberFormatException.
                gen.writeNumber(Integer.parseInt(id));
            }
        }
        gen.writeEndArray();
    }
}
