/*
 * JSON:API document whose primary data is a Collection; it also carries SerializationSettings, so
 * it can be handed to any code that expects a CyviRaSerializable.
 */
package com.cyvira.nbserialize.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.SerializationSettings;

import java.util.Collection;

public class NBJSONCollectionDocumentWrapper<T extends Collection<?>> extends JSONAPIDocument<T> implements CyviRaSerializable {

    @JsonIgnore
    private SerializationSettings serializationSettings;

    public NBJSONCollectionDocumentWrapper(final T data) {
        super(data);
    }

    @Override
    public SerializationSettings getSerializationSettings() {
        return this.serializationSettings;
    }

    @Override
    public void setSerializationSettings(final SerializationSettings serializationSettings) {
        this.serializationSettings = serializationSettings;
    }
}
