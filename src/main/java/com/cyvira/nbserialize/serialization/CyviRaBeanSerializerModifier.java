package com.cyvira.nbserialize.serialization;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.cyvira.nbserialize.resource.NBIteratorDocumentWrapper;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Custom Serializer for Jasminb JSONAPI Java Client
 * For JSON SerializerModule
 */
@Component
public class CyviRaBeanSerializerModifier extends BeanSerializerModifier {

    /**
     * Field injection means the converter stays null until Spring wires this component; the
     * serializers' Validate checks then fail when they are created.
     */
    @Autowired
    private ResourceConverter resourceConverter;
    
    /**
     * modifyCollectionSerializer
     */
    @Override
    public JsonSerializer<?> modifyCollectionSerializer(
            final SerializationConfig pSerializationConfig, final CollectionType pCollectionType,
            final BeanDescription pBeanDescription, final JsonSerializer<?> pJsonSerializer) {
        // Replace the serializer for all Collection types that are CyviRaResource or a subclass
        if (pCollectionType.containedTypeOrUnknown(0).isTypeOrSubTypeOf(CyviRaResource.class)) {
            // Collections whose element type is CyviRaResource or a subtype go through the
            // JSONAPI converter as one collection document instead of element by element.
            return new CyviRaCollectionSerializer(this.resourceConverter);
        }
        return pJsonSerializer;
    }

    /**
     * modifySerializer
     */
    @Override
    public JsonSerializer<?> modifySerializer(
            final SerializationConfig pSerializationConfig, final BeanDescription pBeanDescription,
            final JsonSerializer<?> pJsonSerializer) {
        // Order matters: the wrapper types are tested before CyviRaResource, so a class
        // matching more than one check gets the first serializer listed.
        if (NBJSONCollectionDocumentWrapper.class.isAssignableFrom(pBeanDescription.getBeanClass())) {
            return new NBJSONCollectionDocumentWrapperSerializer(this.resourceConverter);
        }
        if (NBIteratorDocumentWrapper.class.isAssignableFrom(pBeanDescription.getBeanClass())) {
        	return new CyviRaIteratorSerializer(this.resourceConverter);
        }
        if (CyviRaResource.class.isAssignableFrom(pBeanDescription.getBeanClass())) {
            return new CyviRaSerializer(this.resourceConverter);
        }
        // Every other type keeps the serializer Jackson built for it.
        return pJsonSerializer;
    }
}
