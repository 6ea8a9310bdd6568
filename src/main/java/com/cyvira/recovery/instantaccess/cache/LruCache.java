package com.cyvira.recovery.instantaccess.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most MAX_ENTRIES entries and drops the least recently used one when
 * full. Not thread safe: callers wrap it with Collections.synchronizedMap.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
    private static final int MAX_ENTRIES = 1000;

    public LruCache() {
        // true orders entries by access, so even get reorders them. That is why reads also need
        // the synchronized wrapper.
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > MAX_ENTRIES;
    }
}
