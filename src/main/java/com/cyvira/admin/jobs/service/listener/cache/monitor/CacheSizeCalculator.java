package com.cyvira.admin.jobs.service.listener.cache.monitor;

import java.util.Map;

/**
 * A generic cache size calculator.
 */
public interface CacheSizeCalculator {

    /**
     * @param cache jobs cache
     * @param <K> Key
     * @param <V> Value
     * @return Size of the cache.
     */
    <K, V> long calculate(Map<K, V> cache);

}
