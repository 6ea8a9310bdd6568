/*
 * String-keyed map of options passed along with a service call, with the key names given as
 * constants. put rejects null or empty keys, and it removes the entry for any value that is null
 * or an empty string, collection or map. An absent key and an empty value therefore both read back
 * as null from get.
 */
package com.cyvira.sloengine.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServiceContext extends HashMap<String, Object> {
    public static final String AUDIT = "audit";
    public static final String OVERRIDE_PERM = "override_perm";
    public static final String PAGE_REQUEST = "page_request";
    public static final String SLO_FILTER = "slo_filter";
    public static final String SUBSCRIPTION_FILTER = "sub_filter";
    public static final String SLO_VERSION = "slo_version";

    private static final long serialVersionUID = 1L;

    /**
     * Casts the stored value, so a key holding a non-String value throws ClassCastException.
     */
    public String getString(String key) {
        return (String) get(key);
    }
    @Override
    public Object put(String key, Object value) {
        // Runs before the value checks, so a bad key throws even when the value would only have
        // caused a removal.
        validateKey(key);
        if (value == null) {
            // Returns the removed previous value, or null; put("slo_filter", "") deletes an
            // existing filter rather than storing an empty one.
            return remove(key);
        }else if (value instanceof String && ((String) value).isEmpty()) {
            return remove(key);
        } else if (value instanceof Collection && ((Collection) value).isEmpty()) {
            return remove(key);
        } else if (value instanceof Map && ((Map) value).isEmpty()) {
            return remove(key);
        }
        return super.put(key, value);
    }

    private void validateKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Key must not be null or empty.");
        }
        return;
    }

}
