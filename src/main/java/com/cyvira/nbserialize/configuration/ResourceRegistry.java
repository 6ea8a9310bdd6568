/*
 * Contract for registering CyviRaSerializable classes, either by resource name for deserialization
 * lookups or only with the JSON:API resource converter.
 */
package com.cyvira.nbserialize.configuration;

import com.cyvira.nbserialize.exception.SerializationConfigurationException;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

public interface ResourceRegistry {
    <T extends CyviRaSerializable> void registerDeserializationType(String resourceName, Class<T> resourceType) throws SerializationConfigurationException;
    <T extends CyviRaSerializable> void registerWithResourceConverter(Class<T> resourceType);
}
