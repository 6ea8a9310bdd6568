/*
 * Caches reference-counted per-session contexts under the plain concatenation of a JWT and a key.
 * It retires them when the cache is full, when they sit idle too long, and when their JWT logs
 * out. Three structures are kept in step under one lock: a map from full key to context, a
 * CacheQueue ordered from least to most recently accessed, and a map from JWT to its keys. Every
 * hit raises the entry's reference count and only decrementRefCount lowers it, so only entries
 * brought back to zero can be evicted or idle-expired. Removed contexts wait in a separate list
 * until cleanupCache closes them outside the main lock.
 */
package com.cyvira.assetservice.service.cache;

import com.cyvira.assetservice.service.ReferenceCountedContext;
import com.cyvira.assetservice.telemetry.AssetServiceTelemetryDataCollector;
import com.cyvira.exception.service.BackendAtCapacityException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.events.JWTLogoutEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Reference counted cache of per-session entries, keyed by JWT and key.
 */
public class AssetServiceCache<T extends ReferenceCountedContext> implements IAssetServiceCache<T> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceCache.class);

    private final String cacheTypeForLog;
    private final int maxEntries;
    /**
     * Idle limit in milliseconds, compared with System.currentTimeMillis() minus an entry's last
     * access. Only count-zero entries that canPurge accepts are removed on this limit alone.
     */
    private final int maxTimeInCache;
    /**
     * Hard limit in milliseconds since last access. Past it, an already idle-expired entry is
     * removed even with a nonzero reference count or a canPurge veto.
     */
    private final int absoluteMaxTimeInCache;
    /**
     * Keyed by jwt + key with no separator, the same string QueueEntry.getFullKey builds.
     */
    private Map<String, T> sessionContextMap;
    /**
     * Head is the least recently accessed entry, because updateContext moves every hit to the
     * tail.
     */
    private CacheQueue sessionContextQueue;
    /**
     * Lists each JWT's keys so logout can find all of that session's entries; removeKeyFromSession
     * drops a JWT once its list is empty.
     */
    private MultiValueMap<String, String> sessionMap;
	/**
	 * Guarded by synchronizing on the list itself rather than on lock, so removed contexts can be
	 * queued and drained without holding lock.
	 */
	private List<T> cleanupQueue;
    /**
     * Guards sessionContextMap, sessionContextQueue and sessionMap, which must change together.
     */
    private final Object lock = new Object();
    private AssetServiceTelemetryDataCollector assetServiceTelemetryDataCollector;

    /**
     * AssetServiceCache constructor.
     *
     * @param type Type of cache entries (for logging and diagnostics)
     * @param maxEntries Max number of entries in the cache
     * @param maxTimeInCache Maximum time entries are kept in the cache when
     *                       they are not referenced
     * @param absoluteMaxTimeInCache Maximum amount of time entries are kept in the cache
     *                               when they are referenced
     * @param assetServiceTelemetryDataCollector Collector for cache telemetry, may be null
     */
    public AssetServiceCache(final Class<T> type, final int maxEntries,
                             final int maxTimeInCache, final int absoluteMaxTimeInCache,
                             AssetServiceTelemetryDataCollector assetServiceTelemetryDataCollector) {
        this.cacheTypeForLog = type.getSimpleName() + ": ";
        this.maxEntries = maxEntries;
        this.maxTimeInCache = maxTimeInCache;
        this.absoluteMaxTimeInCache = absoluteMaxTimeInCache;
        this.sessionContextMap = new HashMap<>(maxEntries);
        this.sessionContextQueue = new CacheQueue();
        this.sessionMap = new LinkedMultiValueMap<>();
        this.cleanupQueue = new LinkedList<>();
        this.assetServiceTelemetryDataCollector = assetServiceTelemetryDataCollector;
        if (this.assetServiceTelemetryDataCollector != null) {
            // Initial telemetry is published only for a collector given here; one supplied later
            // through the setter gets no initial publish.
            this.assetServiceTelemetryDataCollector.publishInitialTelemetryData();
        }
    }

    @Override
    public void setAssetServiceTelemetryDataCollector(AssetServiceTelemetryDataCollector assetServiceTelemetryDataCollector) {
        this.assetServiceTelemetryDataCollector = assetServiceTelemetryDataCollector;
    }

    @Override
	public T putIfAbsent(final String jwt, final String key, final T value) {
        final String who = ":putIfAbsent - " + cacheTypeForLog;
        synchronized (lock) {
            final String fullKey = jwt + key;
            if (sessionContextMap.containsKey(fullKey)) {
                final T context = sessionContextMap.get(fullKey);
                // A hit counts as a new reference, exactly as in get: the count goes up, the
                // timestamp is refreshed and the node moves to the queue tail.
                this.updateContext(context);
                sessionContextMap.put(fullKey, context);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "key already exists in cache: " + key);
                }
                return context;
            }

            // Either frees one slot or throws BackendAtCapacityException, so on failure the new
            // value is never linked into any of the three structures.
            this.removeOldestUnreferencedEntryIfFull();
            final QueueEntry node = new QueueEntry(jwt, key);
            sessionContextQueue.addLast(node);
            // Storing the node on the context lets updateContext and logout unlink it directly
            // instead of searching the queue.
            value.setNodeReference(node);
            sessionMap.add(jwt, key);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "putting new key in cache: " + key);
            }
            // The key was absent, so put returns null, which matches the interface's contract for
            // a fresh insert.
            return this.sessionContextMap.put(fullKey, value);
        }
	}

    @Override
    public T get(final String jwt, final String key) {
        final String who = ":get - " + cacheTypeForLog;
        synchronized (lock) {
            final String fullKey = jwt + key;
            if (this.sessionContextMap.containsKey(fullKey)) {
                final T context = sessionContextMap.get(fullKey);
                updateContext(context);
                sessionContextMap.put(fullKey, context);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "get on existing key in cache: " + key);
                }
            } else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "get on key that does not exist in cache: " + key);
            }

            // Returns null on a miss. On a hit the caller now holds one more reference, which only
            // decrementRefCount releases.
            return sessionContextMap.get(fullKey);
        }
    }

    /**
     * Scans from the oldest entry and evicts the first one with a zero reference count that
     * canPurge accepts. Example: with maxEntries 3 and a queue of A(count 1), B(count 2), C(count
     * 0), C is evicted and the size drops to 2. If all three were referenced, nothing is removed
     * and the method throws.
     */
    private void removeOldestUnreferencedEntryIfFull() {
        final String who = ":removeOldestUnreferencedEntryIfNecessary - " + cacheTypeForLog;
        Iterator<QueueEntry> iter = sessionContextQueue.iterator();
        while (sessionContextQueue.size() >= this.maxEntries && iter.hasNext()) {
            QueueEntry oldestEntry = iter.next();
            final T oldCacheEntry = sessionContextMap.get(oldestEntry.getFullKey());
            if (oldCacheEntry != null && oldCacheEntry.getReferenceCount() == 0 && canPurge(oldCacheEntry)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "cache full, removing entry with key: " + oldestEntry.getKey());
                }

                this.removeKeyFromSession(oldestEntry.getJwt(), oldestEntry.getKey());
                final T removedItem = sessionContextMap.remove(oldestEntry.getFullKey());
                iter.remove();
                this.addToCleanupQueue(removedItem);
                // At most one entry is removed per call, which is enough because each insert adds
                // exactly one.
                break;
            }
        }
        // With maxEntries zero or less this always holds, so every new insert throws.
        if (sessionContextQueue.size() >= this.maxEntries) {
            LOGGER.error(who + "Assetservice cache is at capacity, no entries are eligible to be removed");
            throw new BackendAtCapacityException(9618);
        }
    }

    /**
     * Expects the context to already carry its node from putIfAbsent; the node must still be in
     * the queue.
     */
    private void updateContext(final T context) {
        context.incrementReferenceCount();
        QueueEntry node = context.getNodeReference();
        node.setLastAccessed(System.currentTimeMillis());
        // Moving the node to the tail keeps the queue in last-access order, which
        // removeExpiredEntries relies on to stop at the first fresh entry.
        sessionContextQueue.remove(node);
        sessionContextQueue.addLast(node);
    }

    @Override
    public void decrementRefCount(final String jwt, final String key) {
        final String who = ":decrementRefCount - " + cacheTypeForLog;
        synchronized (lock) {
            final String fullKey = jwt + key;
            if (!sessionContextMap.containsKey(fullKey)) {
                LOGGER.error(who + "tried to decrement ref count for key that doesn't exist: " + key);
            } else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "decrementing ref count for key: " + key);
            }

            // computeIfPresent makes a missing key a no-op after the error log above.
            sessionContextMap.computeIfPresent(fullKey, (k, context) -> {
                context.decrementReferenceCount();
                return context;
            });
        }
    }

    @Override
    public Boolean canPurge(T cacheEntry) {
        // Here every entry may be purged. An overriding subclass can veto eviction and idle
        // expiry, but not the absolute limit or logout removal.
        return true;
    }

    private void removeKeyFromSession(final String jwt, final String key) {
        // The JWT must be present in sessionMap, otherwise keysForSession is null. Only one
        // occurrence of the key is removed.
        List<String> keysForSession = sessionMap.get(jwt);
        keysForSession.remove(key);
        if (keysForSession.isEmpty()) {
            sessionMap.remove(jwt);
        } else {
            sessionMap.replace(jwt, keysForSession);
        }
    }

    @Override
    @Async("logoutExecutor")
    @EventListener
    public void handleTokenExpiration(final JWTLogoutEvent logoutEvent) {
        final String who = ":handleTokenExpiration - " + cacheTypeForLog;
        synchronized (lock) {
            // If we don't know about this jwt in the map, we can just skip everything below and
            // remove it from the map
            if (sessionMap.containsKey(logoutEvent.getJwt())) {

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "Removing keys from cache: " + String.join(", ",
                            sessionMap.get(logoutEvent.getJwt())));
                }

                // Removed contexts are queued for close(), like eviction and expiry.
                for (final String key : sessionMap.get(logoutEvent.getJwt())) {
                    // Keys are not dropped one at a time through removeKeyFromSession, since that
                    // would change the list being iterated; the whole JWT entry is removed after
                    // the loop.
                    final T context = sessionContextMap.remove(logoutEvent.getJwt() + key);
                    sessionContextQueue.remove(context.getNodeReference());
                    this.addToCleanupQueue(context);
                }
            }
            // If we ended up writing anything into the map, clean it up
            sessionMap.remove(logoutEvent.getJwt());
        }
    }

    @Override
    public void cleanupCache() {
        // Expiry runs first, so entries retired in this pass are also closed in this pass.
        this.removeExpiredEntries();
        this.clearCleanupQueue();
    }

    private void removeExpiredEntries() {
        final String who = ":removeExpiredEntries - " + cacheTypeForLog;
        List<T> oldEntries = new ArrayList<>();
        synchronized (lock) {
            Iterator<QueueEntry> queueIterator = sessionContextQueue.iterator();
            QueueEntry oldestEntry = queueIterator.hasNext() ? queueIterator.next() : null;
            // Stops at the first entry accessed within maxTimeInCache, because everything behind
            // it in the queue was accessed later.
            while (oldestEntry != null && oldestEntry.getLastAccessed() < System.currentTimeMillis() - this.maxTimeInCache) {
                T oldCacheEntry = sessionContextMap.get(oldestEntry.getFullKey());
                if (oldCacheEntry != null && oldCacheEntry.getReferenceCount() == 0 && canPurge(oldCacheEntry)) {
                    // This is safe during the walk because CacheQueueIterator has already advanced
                    // past this node.
                    queueIterator.remove();
                    oldCacheEntry = sessionContextMap.remove(oldestEntry.getFullKey());
                    oldEntries.add(oldCacheEntry);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(who + "removing expired entry with key: " + oldestEntry.getKey());
                    }
                    this.removeKeyFromSession(oldestEntry.getJwt(), oldestEntry.getKey());
                } else {
                    // Reached for referenced entries, vetoed entries and nodes with no map entry.
                    // These stay unless the absolute limit applies.
                    removeExpiredReferencedEntry(queueIterator, oldestEntry, oldCacheEntry, oldEntries);
                }
                oldestEntry = queueIterator.hasNext() ? queueIterator.next() : null;
            }
        }
        // Handed off after the lock is released; close() runs later in clearCleanupQueue.
        this.addAllToCleanupQueue(oldEntries);
    }

    private void removeExpiredReferencedEntry(Iterator<QueueEntry> queueIterator,
			QueueEntry oldestEntry, T oldCacheEntry, List<T> oldEntries) {
    	final String who = ":removeExpiredReferencedEntry - " + cacheTypeForLog;    				
    	// Example: with maxTimeInCache 60000 and absoluteMaxTimeInCache 300000, a referenced entry
    	// idle for 2 minutes stays, and at 6 minutes it is removed here.
    	if(oldCacheEntry != null && oldestEntry.getLastAccessed() < System.currentTimeMillis() - absoluteMaxTimeInCache){
    		LOGGER.debug(who + "found cache entry older than absoluteMaxTimeInCache with ref count: "
    				+ oldCacheEntry.getReferenceCount() + " key: " + oldestEntry.getKey());
    		queueIterator.remove();
    		oldCacheEntry = sessionContextMap.remove(oldestEntry.getFullKey());
    		oldEntries.add(oldCacheEntry);
    	
    		this.removeKeyFromSession(oldestEntry.getJwt(), oldestEntry.getKey());
    		// Counts each removal that ignored the reference count or canPurge.
    		assetServiceTelemetryDataCollector.updateForciblyDeleteEntitiesCount(1);
    	}    	
	}

	private void addAllToCleanupQueue(List<T> oldEntries) {
        synchronized (cleanupQueue) {
            cleanupQueue.addAll(oldEntries);
        }
	}

    private void addToCleanupQueue(T removedItem) {
        synchronized (cleanupQueue) {
            cleanupQueue.add(removedItem);
        }
	}

    private List<T> copyOfCleanupQueue() {
    	List<T> copiedList = new ArrayList<T>();
    	synchronized (cleanupQueue) {
    		// Taking the contents and clearing the list in one synchronized step lets close() run
    		// on the copy while other threads keep queuing.
    		copiedList.addAll(cleanupQueue);
    		cleanupQueue.clear();
    	}    	
    	return copiedList;
	}

	private void clearCleanupQueue() {
        final String who = ":clearCleanupQueue - " + cacheTypeForLog;
        List<T> copiedList = copyOfCleanupQueue();

    	int cleanupQsize = copiedList.size();
        Iterator<T> cleanupQueueIterator = copiedList.iterator();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "cleanupQsize: " + cleanupQsize + ", remaining cache size: " + sessionContextQueue.size());
        }

        while (cleanupQueueIterator.hasNext()) {
            final T entry = cleanupQueueIterator.next();
            try {
                // A failing close is logged and the loop continues. cleanupQsize still counts that
                // entry as deleted.
                entry.close();
            } catch (Exception ex) {
                LOGGER.error(who + "Failed to close resource: " + ex.getLocalizedMessage());
            }
            cleanupQueueIterator.remove();
        }
        // The reported size is the number of entries still queued after this cleanup pass.
        assetServiceTelemetryDataCollector.setUsedCacheSize(sessionContextQueue.size());
        assetServiceTelemetryDataCollector.updateDeletedEntitiesCount(cleanupQsize);
        assetServiceTelemetryDataCollector.appendPeriodicTelemetryData();

	}
}
