/*
 * Reads the JSON value as a string and looks up the ObjectType of exactly that name. A name with
 * no match yields null instead of a parse error, which the @NotNull check on objectType in
 * EntityGroupMemberDto then reports.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.io.IOException;

public class ObjectTypeDeserializer extends JsonDeserializer<Object> {

    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        try {
           return ObjectType.valueOf(p.getValueAsString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
