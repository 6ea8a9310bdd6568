/*
 * Jackson hook that swaps in JSON:API deserializers for CyviRaSerializable types. It applies to a
 * single bean, or to a collection whose element type is CyviRaSerializable. In either case it
 * obtains a new prototype deserializer from Spring, constructed with that class as its expected
 * type, and wraps it together with the class. Every other type keeps Jackson's own deserializer.
 */
package com.cyvira.nbserialize.deserialization;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * BeanDeserializerModifier that replaces the deserializers of CyviRaSerializable beans, and of collections
 * of them, with custom json-api deserializers
 *
 */
@Component
public class CyviRaBeanDeserializerModifier extends BeanDeserializerModifier {

    /**
     * Providers are used instead of direct injection because both deserializers are prototype
     * beans, and each type needs a fresh one bound to its class.
     */
    @Autowired
    private ObjectProvider<CyviRaDeserializer> jsonApiDeserializerProvider;
    @Autowired
    private ObjectProvider<CyviRaCollectionDeserializer> jsonApiCollectionDeserializerProvider;

    @Override
    public JsonDeserializer<?> modifyDeserializer(final DeserializationConfig config, final BeanDescription beanDesc, final JsonDeserializer<?> deserializer) {
        final Class<?> rawClass = beanDesc.getType().getRawClass();

        if (CyviRaSerializable.class.isAssignableFrom(rawClass)) {
            // getObject(rawClass) passes the class to the deserializer's constructor, so it
            // becomes the fallback type when the JSON names none.
            return new CyviRaDeserializerWrapper(rawClass, jsonApiDeserializerProvider.getObject(rawClass));
        }

        return deserializer;
    }

    @Override
    public JsonDeserializer<?> modifyCollectionDeserializer(final DeserializationConfig config, final CollectionType type, final BeanDescription beanDesc, final JsonDeserializer<?> deserializer) {
        // For a collection, the check is made on its element class, not on the collection class
        // itself.
        final JavaType rawClassType = type.containedTypeOrUnknown(0); // the collection's element type
        final Class<?> rawClass = rawClassType.getRawClass();

        if (CyviRaSerializable.class.isAssignableFrom(rawClass)) {
            return new CyviRaDeserializerWrapper(rawClass, jsonApiCollectionDeserializerProvider.getObject(rawClass));
        }

        return deserializer;
    }

}
