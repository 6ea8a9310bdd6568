package com.cyvira.admin.jobs.service.listener.cache.monitor;

import java.util.Map;

import jdk.nashorn.internal.ir.debug.ObjectSizeCalculator;

/**
 * System aware job map cache size calculator.
 */
public class SystemAwareJobCacheSizeCalculator implements CacheSizeCalculator {

    // Calculates memory based on the running JVM
    private ObjectSizeCalculator jvmCalculator;

    /**
     * Constructor
     *
     * @param jvmCalculator Calculator that can determine cache size using Java VM information
     */
    public SystemAwareJobCacheSizeCalculator(ObjectSizeCalculator jvmCalculator) {
        // Stored as given; a null here fails only later when calculate is called.
        this.jvmCalculator = jvmCalculator;
    }

    @Override
    public <K, V> long calculate(Map<K, V> cache) {
        // Measures the whole reachable object graph of the map, so shared objects referenced by
        // values are counted too.
        return jvmCalculator.calculateObjectSize(cache);
    }
}
