/*
 * Base class for JSON:API resources handled by the jasminb jsonapi-converter library, where the
 * @Meta and @Links fields are written as the resource's meta and links and the @JsonIgnore fields
 * hold working state kept out of the JSON. Links pile up in linkMap through addLink, and each call
 * rebuilds the serialized Links object from that map. Meta values go to a MetaData object created
 * on first use, which files each value in its metaMap under a fixed key. A subclass needs a @Type
 * annotation and an @Id field, since getType and getIdValue read both by reflection to build a
 * ResourceIdentifierObject.
 */
package com.cyvira.nbserialize.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Links;
import com.github.jasminb.jsonapi.annotations.Meta;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.springframework.data.util.ReflectionUtils;

public abstract class CyviRaResource implements CyviRaSerializable {
    /**
     * Null until the first meta setter runs, so every meta getter returns null on a fresh
     * resource.
     */
    @Meta
    private MetaData meta;

    @Links
    private com.github.jasminb.jsonapi.Links links;

    /**
     * Keeps every link added through addLink; the serialized links field is rebuilt from this map
     * so the two stay in step.
     */
    @JsonIgnore
    private Map<String, Link> linkMap;

    @JsonIgnore
    private SerializationSettings serializationSettings;

    private static final ILogger LOGGER = LoggerFactory.getLogger(CyviRaResource.class);

    public CyviRaResource() { }

    public com.github.jasminb.jsonapi.Links getLinks() {
        return links;
    }

    public void setLinks(com.github.jasminb.jsonapi.Links links) {
        this.links = links;
    }

    @JsonIgnore
    public Map<String, Link> getLinkMap() {
        return linkMap;
    }

    /**
     * Adds a link to the related Resource(s).The link to the related resource(s) can be queried
     * to fetch details of associated related resource(s) referenced
     * by the link name key passed in the map.
     * 
     * @param name link name
     * @param href link target
     */
    public void addLink(String name, String href) {

        // Validate throws on a null or blank name or href before any state is touched.
        Validate.notBlank(name, "link name is required.");
        Validate.notBlank(href, "href is required.");

        if(null == linkMap) {
            linkMap = new HashMap<>();
        }

        // Adding a name that is already present replaces the earlier href.
        linkMap.put(name, new Link(href));
        // Rebuilt on every call from all entries in linkMap, so a links value set earlier through
        // setLinks is replaced rather than merged.
        links = new com.github.jasminb.jsonapi.Links(linkMap);
    }

    public Map<String, Object> getMeta() {
        // Returns MetaData's own map, not a copy, so a caller's changes show up in the serialized
        // meta.
        return meta == null ? null : meta.getMetaMap();
    }

    /**
     * Replaces MetaData's whole map, so values put in by earlier typed setters drop out of the
     * map, though MetaData's typed getters still return them.
     */
    public void setMeta(Map<String, Object> metaMap) {
        if(meta == null) {
            meta = new MetaData();
        }
        meta.setMetaMap(metaMap);
    }

    public void setMetaDataPermissions(Collection<String> permissions) {
        if(meta == null) {
            meta = new MetaData();
            // Starts the new MetaData with an empty map before the permissions entry is put into
            // it.
            setMeta(new HashMap<>());
        }
        meta.setPermissions(permissions);
    }

    @JsonIgnore
    public Collection<String> getMetaDataPermissions() {
        return meta == null ? null : meta.getPermissions();
    }

    public void setMetaDataMessages(Map<String, Object> messageMap) {
        if(meta == null) {
            meta = new MetaData();
            setMeta(new HashMap<>());
        }
        meta.setMessages(messageMap);
    }

    @JsonIgnore
    public Map<String, Object> getMetaDataMessages() {
        return meta == null ? null : meta.getMessages();
    }

    @JsonIgnore
    public String getMetaAccessControlId() {
        return meta == null ? null : meta.getAccessControlId();
    }

    public void setMetaAccessControlId(String accessControlId) {
        if(meta == null) {
            meta = new MetaData();
            setMeta(new HashMap<>());
        }
        meta.setAccessControlId(accessControlId);
    }

    public void setMetaPageCursor(String resourceCursor) {
        if(meta == null) {
            meta = new MetaData();
            setMeta(new HashMap<>());
        }
        // Wraps the cursor in a one-entry map, so cursor "abc" ends up in meta as page -> {cursor:
        // "abc"}; each call replaces the previous page map.
        meta.setPageMeta(new HashMap<String, Object>() {{put(MetaData.RESOURCE_META_CURSOR, resourceCursor);}});
    }

    @JsonIgnore
    public Map<String, Collection<Object>> getMetaDataInitialAccess() {
        return meta == null? null : meta.getInitialAccess();
    }

    public void setMetaDataInitialAccess(Map<String, Collection<Object>> initialAccess) {
        if(meta == null) {
            meta = new MetaData();
            setMeta(new HashMap<>());
        }
        meta.setInitialAccess(initialAccess);
    }

    @JsonIgnore
    public String getType() {
        // Throws NullPointerException when the runtime class carries no @Type, because
        // getAnnotation then returns null.
        return getClass().getAnnotation(Type.class).value();
    }

    @Override
    public SerializationSettings getSerializationSettings() {
        return this.serializationSettings;
    }

    @Override
    public void setSerializationSettings(final SerializationSettings serializationSettings) {
        this.serializationSettings = serializationSettings;
    }

    /**
     * @return The string value associated with the field marked by the @Id annotation or an empty String
     * if no field was found or some other error occurred.
     */
    private String getIdValue() {
        String idValue = "";

        // Searches this class and its superclasses and takes the first field carrying @Id.
        Field idField = ReflectionUtils.findField(this.getClass(), new ReflectionUtils.AnnotationFieldFilter(Id.class));

        if(idField == null) {
            LOGGER.debug("Failed to fetch @Id annotation. None of the fields contained this value.");
            return idValue;
        }

        // Needed to read the field when it is private.
        idField.setAccessible(true);

        try {
            // A null id makes toString throw; the catch logs this and the empty string is
            // returned.
            idValue = idField.get(this).toString();
        } catch (Exception e) {
            LOGGER.error("Failed to fetch value of the field " + idField.getName() + ".", e);
        }

        return idValue;
    }

    @JsonIgnore
    public ResourceIdentifierObject toResourceIdentifierObject() {
        // The id part is an empty string when no @Id field or readable value was found.
        return new ResourceIdentifierObject(getType(), getIdValue());
    }
}
