package com.cyvira.assetservice.providers.k8s.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map kept in access order that drops its least recently used entry once it holds more than
 * {@link #MAX_ENTRIES}. Not thread safe: the provider config wraps it in a synchronized map.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    /** The most entries the cache keeps. */
    public static final int MAX_ENTRIES = 1000;

    public LRUCache() {
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > MAX_ENTRIES;
    }
}
