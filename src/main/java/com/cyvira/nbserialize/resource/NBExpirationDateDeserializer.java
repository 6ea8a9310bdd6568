/*
 * Jackson deserializer that reads a JSON number of epoch seconds into a Date, keeping zero as the
 * epoch instant instead of null.
 */
package com.cyvira.nbserialize.resource;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class NBExpirationDateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        long time = jp.getLongValue();
        // For example, 60 gives new Date(60000), one minute after the epoch, and 0 gives the epoch
        // itself.
        return new Date(time * 1000L);
    }
}
