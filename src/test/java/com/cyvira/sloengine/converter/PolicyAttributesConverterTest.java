package com.cyvira.sloengine.converter;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** The Dozer converter of policy attributes between their JSON string and their node. */
public class PolicyAttributesConverterTest {

    /** A new attributes string mapped onto an object that already holds a node gives the new string's node. */
    @Test
    public void aNewStringReplacesTheNodeTheDestinationHolds() throws Exception {
        JsonNode held = new ObjectMapper().readTree("{\"useAccelerator\":false}");
        Object converted = new PolicyAttributesConverter().convert(held, "{\"useAccelerator\":true}", JsonNode.class,
                String.class);
        assertEquals(new ObjectMapper().readTree("{\"useAccelerator\":true}"), converted);
    }
}
