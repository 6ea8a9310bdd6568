/*
 * Keeps attributes in a per-instance map so code that expects Spring's RequestAttributes can run
 * without a real web request. Only SCOPE_REQUEST is honoured: reads of other scopes return null or
 * an empty array, and writes or removals there are ignored.
 */
package com.cyvira.utilities;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.context.request.RequestAttributes;

public class NBCustomRequestScopeAttributes implements RequestAttributes {

    private Map<String, Object> requestAttributeMap = new HashMap<>();

    private Object mutexObj = new Object();

    @Override
    public Object getAttribute(String name, int scope) {
        // Any other scope, such as SCOPE_SESSION, reads as unset and returns null.
        if (scope == SCOPE_REQUEST) {
            return requestAttributeMap.get(name);
        }
        //Other scopes are not supported to be used currently...
        return null;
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
            // Builds a new array of the current names each call; an empty map gives a zero-length
            // array.
            return requestAttributeMap.keySet().toArray(new String[0]);
        }
        return new String[0];
    }
    @Override
    public void registerDestructionCallback(String name, Runnable callback, int scope) {
        //Destruction callbacks are not supported.
    }
    @Override
    public Object resolveReference(String key) {
        return null;
    }
    @Override
    public String getSessionId() {
        // Every instance reports this same fixed id.
        return "NBCustomRequestScopeSession";
    }
    @Override
    public Object getSessionMutex() {
        // Returns the same object on every call for this instance, so callers synchronizing on it
        // take turns.
        return this.mutexObj;
    }

}
