/*
 * Keeps JWT session tokens in a HashMap keyed by API key tag, each stamped with its creation time
 * in seconds. One ReentrantReadWriteLock guards the map: lookups share the read lock, while put,
 * evict, cleanup and destroy take the write lock. ApiKeyCleanupTask calls cleanup periodically,
 * which drops entries whose 24-hour lifetime has less than an hour left.
 */
package com.cyvira.security.apikey.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.stereotype.Component;

@Component("memCacheApiKey")
public class MemCachingApiKeyService implements CachingApiKeyService<String, MemCachingApiKeyService.CachedApiKey> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(MemCachingApiKeyService.class);

    protected static final long MILLIS2SEC = 1000; // milli seconds to seconds.

    public static class CachedApiKey {

        protected final String jwtSessionToken; // Cached JWT session token

        protected final long createdAt; // When was the session created or validated against database.

        public CachedApiKey(String jwtTok) {
            this.jwtSessionToken = new String(jwtTok);
            // Seconds since the epoch, the same unit that cleanup compares against.
            this.createdAt = System.currentTimeMillis()/1000;
        }

        public String getJwtSessionToken() {
            return this.jwtSessionToken;
        }

        public long getCreatedAt() {
            return this.createdAt;
        }

    } // inner class - CachedApiKey

    ///
    /// Cache an Object into hash-map.
    ///
    protected Map<String,CachedApiKey> cache = new HashMap<String,CachedApiKey>();

    ///
    /// Synchronization objects.
    ///
    protected final ReentrantReadWriteLock reRWL = new ReentrantReadWriteLock();

    ///
    /// RW Lock.
    ///
    protected final Lock rLock= reRWL.readLock();
    /**
     * Both locks come from one ReentrantReadWriteLock, so readers run together but a writer
     * excludes all others.
     */
    protected final Lock wLock = reRWL.writeLock();

    @Override
    public boolean put(String apiKeyTag, CachedApiKey data) {
        // A null key or value is refused with false; an existing entry for the tag is replaced.
        if(null == apiKeyTag || null == data) {
            return false;
        }

        this.wLock.lock();
        try {
            this.cache.put(apiKeyTag, data);
        } finally {
            this.wLock.unlock();
        }

        return true;
    }

    @Override
    public MemCachingApiKeyService.CachedApiKey info(String apiKeyTag) {
        // A null tag returns null without taking the lock.
        if(null == apiKeyTag) {
            return null;
        }

        this.rLock.lock();
        try {
            MemCachingApiKeyService.CachedApiKey returnObj =  this.cache.get(apiKeyTag);

            //
            // Logging
            //
            if(null == returnObj) {
                LOGGER.debug("Cache Miss");
            }

            // Returning inside try still runs finally, so the read lock is released after the map
            // read.
            return returnObj;
        } finally {
            this.rLock.unlock();
        }
    }

    @Override
    public void cleanup() {
        final long validityThreshold = 3600; // 1 hour thershold.

        Map<String,CachedApiKey> localCache = new HashMap<String, CachedApiKey>();

        LOGGER.debug("CLEANUP Activity BEGIN.");

        int evicted = 0;
        this.wLock.lock();
        try {
            long now = System.currentTimeMillis()/1000;

            //
            //  Keep only the entries whose 24 hours validity period lasts beyond the threshold.
            //
            Map<String,CachedApiKey> incomingCache = this.cache;
            for(Map.Entry<String, CachedApiKey> eachItem : incomingCache.entrySet()) {

                CachedApiKey cachedJWTSessionTok = eachItem.getValue();

                // Keeps entries created less than 23 hours ago. Example: createdAt 1000 gives
                // 87400; at now 83000 the right side is 86600 and the entry stays, at now 84000 it
                // is 87600 and the entry goes.
                if(cachedJWTSessionTok.getCreatedAt()+ (24*60*60) > now + validityThreshold) {
                    localCache.put(eachItem.getKey(), eachItem.getValue());
                }
            }
            // Counted before the swap; stays 0 if the loop throws.
            evicted = incomingCache.size() - localCache.size();

            //
            // Empty the old cache and replace it with the retained entries.
            //
            this.cache.clear();
            // The field is replaced while the write lock is held, so readers waiting on the read
            // lock see only the pruned map.
            this.cache = localCache;
        } finally {
            this.wLock.unlock();

            // Logging runs after unlocking, so it does not hold up other cache users.
            LOGGER.debug("Evicted ["+evicted+"] records.");
            LOGGER.debug("CLEANUP Activity COMPLETED.");
        }
    }

    @Override
    public boolean evict(String apiKeyTag) {
        // Evict reports true for a null tag and whether or not the tag was present.
        if(null == apiKeyTag) {
            return true;
        }

        this.wLock.lock();
        try {
           this.cache.remove(apiKeyTag);
        } finally {
            this.wLock.unlock();
        }

        return true;
    }

    /**
     * Empties the map; the service stays usable and later puts work as before.
     */
    @Override
    public void destroy() {
        //
        //  Evict all entries from the cache.
        //
        this.wLock.lock();
        try {
            //
            // Clear out the entries from this.cache
            //
            this.cache.clear();
        } finally {
            this.wLock.unlock();
        }
    }
}
