/*
 * Jackson deserializer that reads a JSON number of epoch seconds into a Date and turns zero into
 * null.
 */
package com.cyvira.nbserialize.resource;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * Epoch seconds other than 0 are converted to a date; epoch 0 gives null.
 */
@Component
public class NBDateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        Long time = jp.getLongValue();
        if (time == 0L) {
            return null;
        } else {
            // Seconds become milliseconds: 90 gives new Date(90000), ninety seconds after the
            // epoch; very large inputs overflow the long multiplication.
            return new Date(time * 1000L);
        }
    }
}
