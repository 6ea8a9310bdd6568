/*
 * Maps resource names to CyviRaSerializable classes so a class can be looked up by name; each name
 * can be registered only once, and a second register call with the same name throws
 * SerializationConfigurationException.
 */
package com.cyvira.nbserialize.resource;

import com.cyvira.nbserialize.exception.SerializationConfigurationException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
public class ResourceTypeRegistry {
    /**
     * ConcurrentHashMap allows register and lookup calls from several threads.
     */
    private Map<String, Class<? extends CyviRaSerializable>> registeredTypes = new ConcurrentHashMap<>();

    public <T extends CyviRaSerializable> void register(final String resourceName, final Class<T> clazz) throws SerializationConfigurationException {
        // A null or blank name, or a null class, makes Validate.isTrue throw
        // IllegalArgumentException before the map is checked.
        Validate.isTrue(StringUtils.isNotBlank(resourceName), "Can not register a null or empty resource name");
        Validate.isTrue(clazz != null, "Registered class type can not be null");
        if (registeredTypes.containsKey(resourceName)) {
            throw new SerializationConfigurationException("A resource with that name ["+resourceName+"] is already registered with the CyviRaSerializer");
        }
        registeredTypes.put(resourceName, clazz);
    }

    public Class getRegisteredType(final String resourceName) {
        // Returns null for a name that was never registered; a null name makes
        // ConcurrentHashMap.get throw NullPointerException.
        return registeredTypes.get(resourceName);
    }
}
