package com.cyvira.accesscontrolclient.domain;

import com.github.jasminb.jsonapi.ResourceIdHandler;

/**
 * Custom serializer of the {@link Namespace} class used for JsonApi use.
 *
 */
public class NamespaceIdHandler implements ResourceIdHandler {

    @Override
    public String asString(Object identifier) {
        // Namespaces serialize to their "|A|B|" form; a null identifier throws
        // NullPointerException.
        return identifier.toString();
    }

    @Override
    public Object fromString(String source) {
        // A malformed source throws IllegalArgumentException instead of returning null.
        return Namespace.fromString(source);
    }
}
