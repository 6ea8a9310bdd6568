/*
 * Wraps a BaseDeserializer as a Jackson deserializer and adds a runtime type check. The wrapped
 * deserializer runs first, then each element of a collection result, or the single result
 * otherwise, must be an instance of the expected type before the result is returned unchanged.
 */
package com.cyvira.nbserialize.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class CyviRaDeserializerWrapper  extends JsonDeserializer {

    private Class expectedType;

    private BaseDeserializer baseDeserializer;

    public CyviRaDeserializerWrapper(Class expectedType, BaseDeserializer baseDeserializer){
        this.baseDeserializer = baseDeserializer;
        this.expectedType = expectedType;
    }

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {

        Object genericDeserializationResult = this.baseDeserializer.deserialize(p, ctxt);
        // A collection is checked element by element, not as a whole, so a list of matching
        // objects passes even when the expected type is not a Collection.
        if (genericDeserializationResult instanceof Collection) {
            Iterator<?> iterator = ((Collection) genericDeserializationResult).iterator();

            while (iterator.hasNext()){
                Object result = iterator.next();
                validateType(result);
            }
        } else {
            validateType(genericDeserializationResult);
        }
        return genericDeserializationResult;
    }

    private void validateType(final Object genericDeserializationResult) throws IOException {
        // A null expected type turns the check off, and null results or null elements always pass.
        if (null != expectedType && null != genericDeserializationResult && !expectedType.isInstance(genericDeserializationResult)) {
            throw new IOException("Parsed type " + genericDeserializationResult.getClass().getName() + " does not match expected type " + expectedType.getName());
        }
    }
}
