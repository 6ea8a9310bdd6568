package com.cyvira.sloengine.clients;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

/**
 * The wrapper class for application level cache
 * It encapsulates multiple guava caches that are
 * used to return value based on the given key
 * and it can be easily expanded for further usage.
 */
@Component
public class SloRestCache {

    /**
     * The enum for cache namespaces. These are different caches that can
     * be used for different types of data
     */
    public enum CacheNamespace {
        /**
         * Each namespace has its own cache with its own size bound.
         */
        POLICY,
        SLP
    }

    /**
     * Up to 500 entries, each dropped 60 minutes after it was written even if it was read since.
     * When full, older entries are evicted first.
     */
    private Cache<String, Object> slpRestCache =
            CacheBuilder.newBuilder()
            .maximumSize(500)
            .expireAfterWrite(60, TimeUnit.MINUTES)
            .concurrencyLevel(5)
            .build();

    /**
     * Smaller bound than the SLP cache; the same 60-minute expiry after write.
     */
    private Cache<String, Object> policyRestCache =
            CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterWrite(60, TimeUnit.MINUTES)
            .concurrencyLevel(5)
            .build();

    /**
     * Return value based on given cacheNamespace and key
     * @param ns
     * @param key
     * @return
     */
    public Object get(CacheNamespace ns, String key) {
        // getIfPresent never loads on a miss, so a miss or an expired key returns null.
        switch (ns) {
        case POLICY:
            return policyRestCache.getIfPresent(key);
        case SLP:
            return slpRestCache.getIfPresent(key);
        default:
            return null;
        }
    }


    /**
     * Save value in the cache based on given cacheNamespace and key
     * @param ns
     * @param key
     * @param value
     */
    public void put(CacheNamespace ns, String key, Object value) {
        switch (ns) {
        case POLICY:
            policyRestCache.put(key, value);
            break;
        case SLP:
            slpRestCache.put(key, value);
            break;
        default:
            break;
        }
    }

    /**
     * Delete a given key from the cache based on given cacheNamespace and key
     * @param ns
     * @param key
     */
    public void evict(CacheNamespace ns, String key) {

        switch (ns) {
        case POLICY:
            policyRestCache.invalidate(key);
            break;
        case SLP:
            slpRestCache.invalidate(key);
            break;
        default:
            break;
        }
    }

    /**
     * Performs any pending maintenance operations needed by the cache.
     */
    public void clean() {
        // Expired entries are otherwise removed lazily during reads and writes; this forces that
        // removal now.
        policyRestCache.cleanUp();
        slpRestCache.cleanUp();
    }

    /**
     * This method will invalidate all entries in the caches
     */
    public void clear() {
        policyRestCache.invalidateAll();
        slpRestCache.invalidateAll();
    }
}
