package com.cyvira.sloengine.converter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

/**
 * Dozer converter for converting policy attributes between String and JsonNode format.
 */
public class PolicyAttributesConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(PolicyAttributesConverter.class);

    public PolicyAttributesConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (null == source) {
            return null;
        }

        Object converted = null;
        if (source instanceof String) {
            String policyAttributesStr = (String) source;
            JsonNode policyAttributes = null;
            // The string is parsed even when the destination already holds a node, which it replaces.
            ObjectMapper mapper = new ObjectMapper();
            try {
                policyAttributes = mapper.readTree(policyAttributesStr);
            } catch (IOException e) {
                // A malformed JSON string maps to null instead of failing the whole mapping.
                LOGGER.error("Failed to convert policy attributes");
                return null;
            }

            converted = policyAttributes;
        } else if (source instanceof JsonNode && destinationClass.isInstance(source)) {
            // Return the same reference so that reference equality holds between source and result;
            // a node the destination already holds is replaced.
            converted = source;
        } else if (source instanceof JsonNode) {
            // A JsonNode going to any other destination is written out as a JSON string, which
            // replaces a string the destination already holds.
            JsonNode policyAttributes = (JsonNode) source;
            converted = policyAttributes.toString();
        }

        // Stays null for a source that is neither a String nor a JsonNode.
        return converted;
    }

    @Override
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
