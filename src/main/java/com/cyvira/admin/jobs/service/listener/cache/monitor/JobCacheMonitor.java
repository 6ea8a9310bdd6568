/*
 * Measures how much of the JVM's current total memory a job cache takes, and publishes a warning
 * event when that share passes a threshold. The size is the sum of the results from every injected
 * CacheSizeCalculator. getCacheMetrics turns it into a percentage held in a CacheMetrics, whose
 * attributes go into a JobCacheSizeWarningEvent sent by the publisher. The lastWarning field
 * carries state between calls, so a warning repeats only after the notification interval has
 * passed.
 */
package com.cyvira.admin.jobs.service.listener.cache.monitor;

import com.cyvira.admin.jobs.service.listener.cache.monitor.events.AdminJobEventPublisher;
import com.cyvira.admin.jobs.service.listener.cache.monitor.events.JobCacheSizeWarningEvent;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JobCacheMonitor implements CacheMonitor {

    /**
     * Percentage of total JVM memory the cache may take before a warning; the comparison is
     * strict, so exactly 17.0 does not warn.
     */
    private static final double DEFAULT_MEMORY_PERCENTAGE_THRESHOLD = 17;

    // Warning should only be logged at max every 30 days.
    private static final Duration DEFAULT_NOTIFICATION_INTERVAL = Duration.ofDays(30);
    private double memoryPercentageThreshold = DEFAULT_MEMORY_PERCENTAGE_THRESHOLD;
    private Duration notificationInterval = DEFAULT_NOTIFICATION_INTERVAL;
    private Instant lastWarning = null;


    private final ILogger logger = LoggerFactory.getLogger(JobCacheMonitor.class);

    /**
     * Spring injects every CacheSizeCalculator bean here, and each one's result counts toward the
     * cache size.
     */
    @Autowired
    private List<CacheSizeCalculator> jobCacheSizeCalculators;

    @Autowired
    AdminJobEventPublisher jobCacheEventPublisher;

    /**
     * Monitors cache memory, logging warnings if memory exceeds a threshold level.
     * @param cache The job cache
     * @param <K> Key
     * @param <V> Value
     */
    @Override
    public <K, V> void monitor(Map<K, V> cache) {
        // Throws IllegalArgumentException when no calculators were injected, before any metrics
        // are read.
        Validate.notEmpty(jobCacheSizeCalculators);
        logger.debug("Monitoring job cache");

        CacheMetrics cacheMetrics = getCacheMetrics(cache);

        // The interval check comes second, so short-circuit evaluation runs it, and updates
        // lastWarning, only when the cache is over the threshold.
        if (cacheMetrics.exceedsThreshold() && warningIntervalExceeded()) {
            jobCacheEventPublisher.sendCacheEvent(new JobCacheSizeWarningEvent(cacheMetrics.asAttributes()));
            lastWarning = Instant.now();
        }
    }

    private boolean warningIntervalExceeded() {

        // Front load a warning for first time.
        if (lastWarning == null) {
            lastWarning = Instant.now();
            return true;
        }

        // A warning repeats only once strictly more than the interval has passed, so a check at
        // exactly 30 days still returns false.
        Duration elapsed = Duration.between(lastWarning, Instant.now());
        return (elapsed.compareTo(notificationInterval) > 0);
    }


    private <K, V> CacheMetrics getCacheMetrics(Map<K, V> cache) {
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        long cacheSize = getCacheSize(cache);
        // For example, a 200 MB cache against 1000 MB total memory gives 20.0 percent, which
        // exceeds the default 17. The divisor is memory the JVM currently holds, not its maximum,
        // so the result shifts as the heap grows or shrinks.
        double percentageUsed = (cacheSize * 1.0 / total) * 100.0;
        logger.debug("Records-cached: " + cache.size());
        logger.debug("Total-memory: " + total);
        logger.debug("Free-memory " + Runtime.getRuntime().freeMemory());
        logger.debug("Cache-size " + cacheSize);

        return new CacheMetrics(total, free, cacheSize, percentageUsed, memoryPercentageThreshold);
    }

    // Adds up the total calculations of all registered CacheSizeCalculators
    <K, V> long getCacheSize(Map<K, V> cache) {
        return jobCacheSizeCalculators.stream().collect(Collectors.summingLong(c -> c.calculate(cache)));
    }

    /**
     * Container for storing metrics about cache size.
     */
    private static class CacheMetrics {
        private long totalMem;
        private long freeMem;
        private long cacheSize;
        private double percentageUsed;
        private double memoryPercentageThreshold;

        public CacheMetrics(long totalMem, long freeMem, long cacheSize, double percentageUsed,
                              double memoryPercentageThreshold) {
            this.totalMem = totalMem;
            this.freeMem = freeMem;
            this.cacheSize = cacheSize;
            this.percentageUsed = percentageUsed;
            this.memoryPercentageThreshold = memoryPercentageThreshold;
        }


        public long getTotalMem() {
            return totalMem;
        }

        public long getFreeMem() {
            return freeMem;
        }

        public long getCacheSize() {
            return cacheSize;
        }

        public double getPercentageUsed() {
            return percentageUsed;
        }

        public double getMemoryPercentageThreshold() {
            return memoryPercentageThreshold;
        }

        public boolean exceedsThreshold() {
            return getPercentageUsed() > getMemoryPercentageThreshold();
        }

        public Map<String, String> asAttributes() {

            // Return a new anonymous hash map, with initialisation for object fields
            return new HashMap<String, String>() {{
                put("eventlog.vrts.nbu.job.cache.size.total.memory", String.valueOf(getTotalMem()));
                put("eventolog.vrts.nbu.job.cache.size.warning.cache.size", String.valueOf(getCacheSize()));
                put("eventlog.vrts.nbu.job.cache.size.percent.used", String.format("%.2f", getPercentageUsed()));
            }};
        }
    }
}
