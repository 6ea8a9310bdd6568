/*
 * Spring-managed ResourceRegistry that records resource classes in the shared ResourceTypeRegistry
 * and in the ResourceConverter. Deserialization types get both a name mapping and converter
 * registration, while converter-only types skip the name mapping.
 */
package com.cyvira.nbserialize.configuration;

import com.github.jasminb.jsonapi.ResourceConverter;
import com.cyvira.nbserialize.exception.SerializationConfigurationException;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.nbserialize.resource.ResourceTypeRegistry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultResourceRegistry implements ResourceRegistry {

    @Autowired
    private ResourceTypeRegistry resourceTypeRegistry;

    @Autowired
    private ResourceConverter resourceConverter;

    @Override
    public <T extends CyviRaSerializable> void registerDeserializationType(String resourceName, Class<T> resourceType) throws SerializationConfigurationException {
        resourceTypeRegistry.register(resourceName, resourceType);
        registerWithResourceConverter(resourceType);
    }

    @Override
    public <T extends CyviRaSerializable> void registerWithResourceConverter(Class<T> resourceType) {
        // Checking first means a class listed both in the deserialization map and among the plain
        // resource types is registered with the converter only once.
        if (resourceConverter.isRegisteredType(resourceType)) {
            return;
        }
        resourceConverter.registerType(resourceType);
    }
}
