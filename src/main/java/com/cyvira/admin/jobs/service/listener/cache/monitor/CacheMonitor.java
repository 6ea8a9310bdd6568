package com.cyvira.admin.jobs.service.listener.cache.monitor;

import java.util.Map;

/**
 * Monitors job cache size.
 */
public interface CacheMonitor {

    /**
     * Monitor the job cache.
     * @param cache jobs cache
     * @param <K> Key
     * @param <V> Value
     */
    <K, V> void monitor(Map<K, V> cache);
}
