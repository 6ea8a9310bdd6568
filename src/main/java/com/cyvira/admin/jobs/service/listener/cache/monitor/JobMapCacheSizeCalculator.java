package com.cyvira.admin.jobs.service.listener.cache.monitor;

import java.util.Map;

/**
 * A cache size calculator for the java.util.Map used to hold jobs.
 * For non HotSpot Java VMs an estimation will be used.
 */
public class JobMapCacheSizeCalculator implements CacheSizeCalculator {

    /**
     * Per-entry estimate in bytes, used only when the JVM is not HotSpot.
     */
    static final long ESTIMATED_MAP_ENTRY_SIZE = 319;

    public static final String JAVA_HOT_SPOT = "Java HotSpot";
    public static final String JAVA_VM_NAME = "java.vm.name";

    private CacheSizeCalculator calculator;
    /**
     * The fallback counts entries only, with no fixed base size.
     */
    private CacheSizeCalculator estimatingCacheSizeCalculator
            = new EstimatingCacheSizeCalculator(ESTIMATED_MAP_ENTRY_SIZE);

    /**
     * Constructor taking a CacheSizeCalculator. This calculator will be used if the JVM is a HotSpot VM.
     * Otherwise, the 'estimatingCacheSizeCalculator' is used.
     *
     * @param calculator Calculator that can determine cache size using System/JVM information
     */
    public JobMapCacheSizeCalculator(CacheSizeCalculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public <K, V> long calculate(Map<K, V> cache) throws UnsupportedOperationException {

        // Use the JVM based calculation on HotSpot VMs.
        if (System.getProperty(JAVA_VM_NAME).startsWith(JAVA_HOT_SPOT)) {
            // The injected calculator is only reached on HotSpot, so it may rely on
            // HotSpot-specific object layout.
            return calculator.calculate(cache);
        }

        return estimatingCacheSizeCalculator.calculate(cache);
    }
}
