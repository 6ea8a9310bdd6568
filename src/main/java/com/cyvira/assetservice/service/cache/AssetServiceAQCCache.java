package com.cyvira.assetservice.service.cache;

import com.cyvira.assetservice.service.ReferenceCountedContext;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContext;
import com.cyvira.assetservice.service.queryexecution.QueryContext;
import com.cyvira.assetservice.telemetry.AssetServiceTelemetryDataCollector;

/*
 * A cache for aggregated query context objects. The life cycle of an AggregatedQueryContext is related to its
 * contained QueryContexts: only when all of their queries can be closed can the parent aggregated query context be
 * purged from cache, otherwise the purge is skipped for it.
*/
public class AssetServiceAQCCache<T extends ReferenceCountedContext> extends AssetServiceCache<T>
{
    /**
     * The time limits and size cap are passed through unchanged; only the purge rule differs from
     * the base cache.
     */
    public AssetServiceAQCCache(final Class<T> type, final int maxEntries,
            final int maxTimeInCache, final int absoluteMaxTimeInCache,
            final AssetServiceTelemetryDataCollector assetServiceTelemetryDataCollector)
    {
        super(type, maxEntries, maxTimeInCache, absoluteMaxTimeInCache, assetServiceTelemetryDataCollector);
    }

    /*
     * Check all query contexts in the current aggregated query context, if any of their queries cannot be closed yet,
     * then return false, meaning it cannot be purged, otherwise return true.
    */
    @Override
    public Boolean canPurge(final T cacheEntry)
    {
        // Assumes every entry is an AggregatedQueryContext; any other type fails with
        // ClassCastException.
        AggregatedQueryContext aqc = (AggregatedQueryContext)cacheEntry;
        // One query that cannot close yet keeps the whole aggregated context cached; an empty list
        // allows the purge.
        for(QueryContext queryContext : aqc.getQueryContextList())
        {
            if( !queryContext.getQuery().canClose() )
            {
                return false;
            }
        }
        return true;
    }
}
