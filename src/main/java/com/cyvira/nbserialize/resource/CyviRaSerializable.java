package com.cyvira.nbserialize.resource;

import com.github.jasminb.jsonapi.SerializationSettings;

/**
 * Lets the serializer read per-object settings that travel with the object itself.
 */
public interface CyviRaSerializable {

    /**
     * @return SerializationSettings used when serializing this object
     */
    SerializationSettings getSerializationSettings();

    /**
     * @param serializationSettings settings used when serializing this object
     */
    void setSerializationSettings(SerializationSettings serializationSettings);
}
