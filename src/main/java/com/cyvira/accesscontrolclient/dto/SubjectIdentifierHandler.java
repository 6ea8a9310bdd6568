/*
 * Converts a SubjectIdentifier resource id to and from its colon-joined string for the JSON:API
 * converter, handing both directions to SubjectIdentifier.
 */
package com.cyvira.accesscontrolclient.dto;

import com.github.jasminb.jsonapi.ResourceIdHandler;

public class SubjectIdentifierHandler implements ResourceIdHandler {

    @Override
    public String asString(Object identifier) {
        return identifier.toString();
    }

    @Override
    public Object fromString(String source) {
        return SubjectIdentifier.fromString(source);
    }
}
