/*
 * Holds a resource's meta values in two forms: each typed setter stores its value in its own field
 * and also puts it into metaMap under one of the key constants. getMetaMap returns that combined
 * map for serialization, while the typed getters read only the fields. Because of this, replacing
 * the map through setMetaMap leaves the typed getters unchanged. The first typed setter creates
 * metaMap if none exists yet.
 */
package com.cyvira.nbserialize.resource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MetaData {

    // Meta data keys
    public static final String PERMISSIONS = "permissions";
    public static final String MESSAGES = "messages";
    public static final String ACCESSCONTROLID = "accessControlId";
    public static final String INITIALACCESS = "initialAccess";
    public static final String PAGE_META = "page";
    public static final String RESOURCE_META_CURSOR = "cursor";

    /**
     * Each typed setter adds or overwrites the entry under its key; a null argument is stored as a
     * null entry rather than removing the key.
     */
    private Map<String, Object> metaMap;
    private Collection<String> permissions;
    private Map<String, Object> messages;
    private String accessControlId;
    private Map<String, Collection<Object>> initialAccess;
    private Map<String, Object> pageMeta;

    public Collection<String> getPermissions() {
        return this.permissions;
    }

    public void setPermissions(Collection<String> permissions) {
        if (metaMap == null) {
            metaMap = new HashMap<>();
        }

        metaMap.put(PERMISSIONS, permissions);
        this.permissions = permissions;
    }

    public Map<String, Object> getMessages() {
        return this.messages;
    }

    public void setMessages(Map<String, Object> messages) {
        if (metaMap == null) {
            metaMap = new HashMap<>();
        }

        metaMap.put(MESSAGES, messages);
        this.messages = messages;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public void setAccessControlId(String accessControlId) {
        if (metaMap == null) {
            metaMap = new HashMap<>();
        }

        metaMap.put(ACCESSCONTROLID, accessControlId);
        this.accessControlId = accessControlId;
    }

    public Map<String, Collection<Object>> getInitialAccess() {
        return this.initialAccess;
    }

    public void setInitialAccess(Map<String, Collection<Object>> initialAccess) {
        if (metaMap == null) {
            metaMap = new HashMap<>();
        }

        metaMap.put(INITIALACCESS, initialAccess);
        this.initialAccess = initialAccess;
    }

    public Map<String, Object> getPageMeta() {
        return pageMeta;
    }

    public void setPageMeta(Map<String, Object> pageCursor) {
        if (metaMap == null) {
            metaMap = new HashMap<>();
        }

        metaMap.put(PAGE_META, pageCursor);
        this.pageMeta = pageCursor;
    }

    /**
     * Gets all of the meta values for this object.
     *
     * @return Map contains all the meta data for a java object
     */
    public Map<String, Object> getMetaMap() {
        return metaMap;
    }

    /**
     * Swaps in the given map without copying the typed fields into it, so typed values set before
     * are absent from it, while typed setters called afterwards put their values into this new
     * map.
     */
    public void setMetaMap(Map<String, Object> metaMap) {
        this.metaMap = metaMap;
    }
}
