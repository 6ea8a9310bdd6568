/*
 * Describes one named query as returned by AssetManagerFactory.getSupportedNamedQueries: its name,
 * whether it yields a collection, the schema-to-resource-class pairs it can serialize, and
 * optional request and response schema URIs. Queries built with the five-argument constructor are
 * public (isInternal false), while the three-argument constructor marks them internal and leaves
 * both URIs null.
 */
package com.cyvira.assetservice.api;

import com.cyvira.nbserialize.resource.CyviRaResource;

import java.net.URI;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class NamedQuery {
    private String queryName;
    /**
     * No constructor sets this; it stays null unless setItemResourceRelativeLink is called.
     */
    private String itemResourceRelativeLink;
    private boolean isResultCollection;
    private boolean isInternal;
    private Set<Pair<String, Class<? extends CyviRaResource>>> serializableResources;
    private URI requestSchemaUri;
    private URI responseSchemaUri;

    /**
     * Leaves every field null or false; serializableResources has no setter, so it stays null on
     * instances made this way.
     */
    public NamedQuery() {
    }

    public NamedQuery(String queryName, boolean isResultCollection,
                      Set<Pair<String, Class<? extends CyviRaResource>>> serializableResources,
                      URI requestSchemaUri, URI responseSchemaUri) {
        this.queryName = queryName;
        this.isResultCollection = isResultCollection;
        this.serializableResources = serializableResources;
        this.requestSchemaUri = requestSchemaUri;
        this.responseSchemaUri = responseSchemaUri;
    }

    public NamedQuery(String queryName, boolean isResultCollection,
                      Set<Pair<String, Class<? extends CyviRaResource>>> serializableResources) {
        // Delegation must come first, so isInternal is set afterwards; the delegated constructor
        // leaves it false.
        this(queryName, isResultCollection, serializableResources, null, null);
        this.isInternal = true;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getItemResourceRelativeLink() {
        return itemResourceRelativeLink;
    }

    public void setItemResourceRelativeLink(String itemResourceRelativeLink) {
        this.itemResourceRelativeLink = itemResourceRelativeLink;
    }

    public boolean isResultCollection() {
        return isResultCollection;
    }

    public void setResultCollection(boolean resultCollection) {
        isResultCollection = resultCollection;
    }

    public Set<Pair<String, Class<? extends CyviRaResource>>> getSerializableResources() {
        return serializableResources;
    }

    /**
     * Wrapped with ofNullable so a null URI comes back as an empty Optional.
     */
    public Optional<URI> getRequestSchemaUri() {
        return Optional.ofNullable(requestSchemaUri);
    }

    public void setRequestSchemaUri(URI requestSchemaUri) {
        this.requestSchemaUri = requestSchemaUri;
    }

    /**
     * Unlike the request URI, this is returned raw and is null for internally built queries.
     */
    public URI getResponseSchemaUri() {
        return responseSchemaUri;
    }

    public void setResponseSchemaUri(URI responseSchemaUri) {
        this.responseSchemaUri = responseSchemaUri;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public void setInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }
}
