/*
 * Collects cache statistics and writes them as telemetry JSON files. A list of name/value entries
 * is filled with information, written to a timestamped temp file by the telemetry helper and then
 * emptied. The owner sets the used size and adds deletion counts. Then appendPeriodicTelemetryData
 * writes a report at most once per 24-hour interval and resets those counters afterwards.
 */
package com.cyvira.assetservice.telemetry;

import com.cyvira.telemetry.util.NBTelemetryHelper;

import java.util.ArrayList;
import java.util.List;

public class AssetServiceTelemetryDataCollector
{
    private static final NBTelemetryHelper NB_TELEMETRY_HELPER = NBTelemetryHelper.getInstance();
    /**
     * The %d is filled with the current time in milliseconds, so each write goes to a new file
     * name.
     */
    private static final String NB_ASSET_SERVICE_TELEMETRY_DATA_FILENAME = "Asset_Service_Info_%d.json";
    private static final String CACHE_NAME = "Cache Name";
    private static final String CACHE_CAPACITY = "Cache Capacity";
    private static final String CACHE_TIME = "Max time in cache";
    private static final String CACHE_TIME_HARD_LIMIT = "Absolute max time in cache";
    private static final String CACHE_SIZE = "Occupied cache size";
    private static final String COUNT_DELETED = "Number of entries deleted from cache";
    private static final String COUNT_FORCIBLY_DELETED = "Number of entries deleted from cache forcibly";
    private static final String CACHE_USED_PERCENT = "Cache used percentage";
    /**
     * 86,400,000 ms, which is 24 hours between periodic reports.
     */
    private static final long TELEM_SCHED_TIME = 86400000;
    /**
     * Usage percentage is only reported when it is strictly above this value.
     */
    private static final double THRESHOLD_PERCENT = 80;

    /**
     * Shared buffer; both writers lock on it, and collectAssetServiceTelemetryData empties it
     * after each write.
     */
    private List<AssetServiceTelemetryInfo> telemObjectListBufferForAssetService;
    private String cacheName;
    private long maxCacheEntities;
    private int maxTimeInCache;
    private int absoluteMaxTimeInCache;
    /**
     * Starts at construction time, so the first periodic report waits a full 24 hours.
     */
    private long lastCollectedTime;
    private long usedCacheSize;
    private int deletedEntitiesCount;
    private int forciblyDeletedEntitiesCount;

    public AssetServiceTelemetryDataCollector(String cacheName, long maxEntries, int maxTimeInCache, int absoluteMaxTimeInCache)
    {
        this.cacheName = cacheName;
        this.maxCacheEntities = maxEntries;
        this.maxTimeInCache = maxTimeInCache;
        this.absoluteMaxTimeInCache = absoluteMaxTimeInCache;
        this.telemObjectListBufferForAssetService = new ArrayList<>();
        this.lastCollectedTime = System.currentTimeMillis();
    }


    public void setUsedCacheSize(final long usedCacheSize)
    {
        this.usedCacheSize = usedCacheSize;
    }

    public long getLastCollectedTime()
    {
        return this.lastCollectedTime;
    }

    public void setLastCollectedTime(long lastCollectedTime)
    {
        this.lastCollectedTime = lastCollectedTime;
    }

    /**
     * Writes the cache's fixed settings (name, capacity and both time limits) in one file.
     */
    public void publishInitialTelemetryData()
    {
        synchronized (telemObjectListBufferForAssetService)
        {
            telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_NAME, cacheName));
            telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_CAPACITY, Long.toString(maxCacheEntities)));
            telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_TIME, Integer.toString(maxTimeInCache)));
            telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_TIME_HARD_LIMIT, Integer.toString(absoluteMaxTimeInCache)));
            collectAssetServiceTelemetryData();
        }
    }

    /**
     * The counts accumulate across calls and only go back to zero after a periodic report has been
     * written.
     */
    public void updateDeletedEntitiesCount(int count)
    {
        this.deletedEntitiesCount += count;
    }

    public void updateForciblyDeleteEntitiesCount(int count)
    {
        this.forciblyDeletedEntitiesCount += count;
    }

    public void appendPeriodicTelemetryData()
    {
        long currentTime = System.currentTimeMillis();
        // Integer arithmetic truncates: 801 used out of 1000 gives 80080 / 1000 = 80, which is not
        // above the threshold, while 810 gives 81 and is reported.
        long usedCachePercent = (this.usedCacheSize * 100) / this.maxCacheEntities;

        // Strictly more than 24 hours must have passed; otherwise nothing is written and the
        // counters keep growing.
        if (currentTime - this.getLastCollectedTime() > TELEM_SCHED_TIME) {
            synchronized (telemObjectListBufferForAssetService)
            {
                telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_NAME, cacheName));
                telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_SIZE, Long.toString(this.usedCacheSize)));
                // Both deletion entries appear only when ordinary deletions occurred. A nonzero
                // forced count with no ordinary deletions is therefore not reported.
                if (this.deletedEntitiesCount > 0)
                {
                    telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(COUNT_DELETED, Integer.toString(this.deletedEntitiesCount)));
                    telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(COUNT_FORCIBLY_DELETED, Integer.toString(this.forciblyDeletedEntitiesCount)));
                }
                if (usedCachePercent > THRESHOLD_PERCENT) {
                    telemObjectListBufferForAssetService.add(new AssetServiceTelemetryInfo(CACHE_USED_PERCENT, Long.toString(usedCachePercent)));
                }
                collectAssetServiceTelemetryData();
            }

            // The time stamp and counters are reset after writing, so the next report covers only
            // the new interval. The used size must be set again before then, or it reports 0.
            this.setLastCollectedTime(currentTime);

            this.usedCacheSize = 0;
            this.deletedEntitiesCount = 0;
            this.forciblyDeletedEntitiesCount = 0;
        }
    }

    /**
     * The entries are cleared right after writing so they are not repeated in the next file. Both
     * callers run this while holding the buffer's lock.
     */
    private void collectAssetServiceTelemetryData()
    {
        NB_TELEMETRY_HELPER.writeTelemetryJsonToTemp(String.format(NB_ASSET_SERVICE_TELEMETRY_DATA_FILENAME, System.currentTimeMillis()),
                telemObjectListBufferForAssetService);
        telemObjectListBufferForAssetService.clear();
    }
}
