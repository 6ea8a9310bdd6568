/*
 * Lets a JSON error message arrive either as one string or as an array of strings, always yielding
 * a single String.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

class ErrorMessageDeserializer extends JsonDeserializer<String> {

    @Override
    public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        String msg = jp.getValueAsString();
        // Non-scalar tokens give null here; an array like ["a","b"] then becomes "a b", and a JSON
        // null stays null.
        if(msg == null) { // not a scalar value, so read the message as an array of strings
            String[] msgs = jp.readValueAs(String[].class); 

            if(msgs != null) {
                msg = String.join(" ", msgs);
            }
        }
        return msg;
    }

}
