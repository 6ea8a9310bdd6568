/*
 * Backs Spring's RequestAttributes with a per-instance HashMap. Only the request scope reads or
 * writes that map; every other scope reads as null or as an empty name array, and writes and
 * removals in those scopes are ignored.
 */
package com.cyvira.recovery.instantaccess.tasks;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.context.request.RequestAttributes;

/**
 * Request attributes held in a local map, for use by threads that run outside a web request.
 * Only the request scope is supported; other scopes are ignored.
 */

public class IADatabaseAttachRequestScopeAttr implements RequestAttributes {

    /**
     * A HashMap, so a repeated name replaces the earlier value and null values are stored as
     * given.
     */
    private Map<String, Object> requestAttributeMap = new HashMap<>();

    @Override
    public Object getAttribute(String name, int scope) {
        if (scope == SCOPE_REQUEST) {
            return requestAttributeMap.get(name);
        } else {
            return null;
        }
    }

    @Override
    public void setAttribute(String name, Object value, int scope) {
        if (scope == SCOPE_REQUEST) {
            requestAttributeMap.put(name, value);
        }
    }

    @Override
    public void removeAttribute(String name, int scope) {
        if (scope == SCOPE_REQUEST) {
            requestAttributeMap.remove(name);
        }
    }

    @Override
    public String[] getAttributeNames(int scope) {
        if (scope == SCOPE_REQUEST) {
            return requestAttributeMap.keySet().toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    /**
     * Callbacks are discarded, so nothing registered here is ever run.
     */
    @Override
    public void registerDestructionCallback(String name, Runnable callback, int scope) {

    }

    @Override
    public Object resolveReference(String key) {
        return null;
    }

    @Override
    public String getSessionId() {
        // Fixed text, so every instance reports the same session id.
        return "InstantAccessDatabaseAttachSession";
    }

    @Override
    public Object getSessionMutex() {
        // A string literal is interned by Java, so every instance returns the same object and
        // synchronizing on it shares one lock.
        return "InstantAccessDatabaseAttachMutex";
    }

}
