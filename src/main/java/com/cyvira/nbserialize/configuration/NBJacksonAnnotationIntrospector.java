package com.cyvira.nbserialize.configuration;

import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.github.jasminb.jsonapi.Link;

/**
 * Custom Jackson JsonAnnotationIntrospector which handles serialization of com.github.jasminb.jsonapi.Link objects.
 *
 * This allows the serialization to continue with the Bean serializer, rather than using the serializer
 * declared on the Link class.
 *
 */
public class NBJacksonAnnotationIntrospector extends JacksonAnnotationIntrospector {
    @Override
    public Object findSerializer(Annotated annotated) {
        // Link itself carries its own serializer annotation; answering None for exactly that raw
        // type makes Jackson fall back to the ordinary bean serializer.
        if (Link.class == annotated.getRawType()) {
            return JsonSerializer.None.class;
        }

        // Every other type keeps the default annotation lookup.
        return super.findSerializer(annotated);
    }
}
