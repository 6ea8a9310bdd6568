package com.cyvira.assetservice.service.cache;

import com.cyvira.assetservice.service.ReferenceCountedContext;
import com.cyvira.assetservice.telemetry.AssetServiceTelemetryDataCollector;
import com.cyvira.security.events.JWTLogoutEvent;

/**
 * Entries are reference counted per jwt and key; every get or hit from putIfAbsent must be paired
 * with decrementRefCount before the entry can be evicted or expired normally.
 */
public interface IAssetServiceCache<T extends ReferenceCountedContext> {
    /**
     * Sets AssetServiceTelemetryDataCollector reference to cache
     *
     * @param assetServiceTelemetryDataCollector Collector for cache telemetry
     */
    void setAssetServiceTelemetryDataCollector(AssetServiceTelemetryDataCollector assetServiceTelemetryDataCollector);

    /**
     * Put an object into the cache if the key doesn't exist, otherwise don't
     * put anything and return the object at the key.
     *
     * @param jwt JWT of session to use
     * @param key Key to look for in the cache
     * @param value Object to put into cache if key not found
     * @return If the key doesn't exist, return null, otherwise, return the
     *         cache entry at the key
     */
    T putIfAbsent(final String jwt, final String key, final T value);

    /**
     * Get an object from the cache, incrementing its reference count and
     * updating its last accessed time.
     *
     * @param jwt JWT of session to use
     * @param key Key to look for in the cache
     * @return Object if found, null if not
     */
    T get(final String jwt, final String key);

    /**
     * Decrement the reference count of an object in the cache.
     *
     * @param jwt JWT of session to use
     * @param key Key to look for in the cache
     */
    void decrementRefCount(final String jwt, final String key);

    /**
     * Remove all cache entries belonging to the session of a logged out JWT.
     *
     * @param logoutEvent JWT logout event
     */
    void handleTokenExpiration(final JWTLogoutEvent logoutEvent);

    /**
     * Perform cache cleanup.
     */
    void cleanupCache();

    /**
     * See if the cache entry can be purged.
     *
     * @param cacheEntry The cache entry to check.
     * @return Whether the entry can be purged.
     */
    Boolean canPurge(T cacheEntry);
}
