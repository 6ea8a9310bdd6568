package com.cyvira.admin.jobs.service.listener.cache.monitor;

import java.util.Map;

/**
 * Calculates the amount of memory taken up by the in memory Hsql database in memory. 
 *  The hsql database is used as the jobs database.
 */
public class InMemoryJobsDatabaseCacheSizeCalculator extends EstimatingCacheSizeCalculator {

    static final long ESTIMATED_RECORD_SIZE = 288;

    // Initial size of a data store in bytes.
    static final long INITIAL_DB_SIZE = 1173264;

    /**
     * Constructor
     */
    public InMemoryJobsDatabaseCacheSizeCalculator() {
        // With these constants an empty cache is still counted as 1173264 bytes, and each record
        // adds 288.
        super(ESTIMATED_RECORD_SIZE, INITIAL_DB_SIZE);
    }

    @Override
    public <K, V> long calculate(Map<K, V> cache) {
        // Adds nothing to the parent calculation; the subclass exists only to fix the two
        // constants.
        return super.calculate(cache);
    }
}
