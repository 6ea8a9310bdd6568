/*
 * Holds a list of resource identifiers plus a link map. The list constructor copies the
 * identifiers and fills the "self" link from the current request URI, while the no-argument
 * constructor leaves both null for the setters to fill.
 */
package com.cyvira.nbserialize.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Represents a collection of related resources, together with a "self" link
 * pointing at the current request URI.
 */
public class CollectionRelationshipResource {

    private Map<String, String> links;

    private List<ResourceIdentifierObject> data;

    public CollectionRelationshipResource() {
    }

    public CollectionRelationshipResource(final List<ResourceIdentifierObject> principals) {
        // Copying into a new ArrayList keeps later changes to the caller's list out of this
        // resource; a null list throws here.
        this.data = new ArrayList<>(principals);
        this.addLinks();
    }

    private void addLinks() {
        // Reads the URI of the request bound to the current thread, so this only works while a
        // servlet request is being handled.
        final String path = ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
        this.links = new HashMap<>();
        this.links.put("self",path);
    }

    public Map<String, String> getLinks() {
        return links;
    }

    public void setLinks(Map<String, String> links) {
        this.links = links;
    }

    public List<ResourceIdentifierObject> getData() {
        return data;
    }

    public void setData(List<ResourceIdentifierObject> data) {
        this.data = data;
    }
}
