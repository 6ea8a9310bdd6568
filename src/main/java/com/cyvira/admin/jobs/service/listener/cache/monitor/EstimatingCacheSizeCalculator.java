package com.cyvira.admin.jobs.service.listener.cache.monitor;

import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * An estimation cache size calculator that only needs the number of items in the
 * cache and an estimated size per item.
 */
public class EstimatingCacheSizeCalculator implements CacheSizeCalculator {

    private long recordSize = 0;
    private long dataStoreSize = 0;

    /**
     * Constructor
     * @param entrySize Size of entry in bytes
     * @param dataStoreSize Size of the data store in bytes
     */
    public EstimatingCacheSizeCalculator(long entrySize, long dataStoreSize) {
        // Zero is accepted for both sizes; it makes the matching term drop out of the estimate.
        Validate.isTrue(entrySize > -1, "Cant have a negative cache entry size.");
        Validate.isTrue(dataStoreSize > -1, "Cant have a negative data store size.");

        this.recordSize = entrySize;
        this.dataStoreSize = dataStoreSize;
    }

    /**
     * Constructor
     * @param entrySize Size of entry in bytes
     */
    public EstimatingCacheSizeCalculator(long entrySize) {
        this(entrySize, 0L);
    }

    /**
     * Constructor
     */
    public EstimatingCacheSizeCalculator() {
        this(0, 0);
    }

    @Override
    public <K, V> long calculate(Map<K, V> cache) {
        // Result is a fixed base plus a linear term, e.g. 1000 entries at 288 bytes over a 1173264
        // byte base gives 1461264. The int size times long size is done in long arithmetic.
        return dataStoreSize + (cache.size() * recordSize);
    }
}
