package com.cyvira.assetservice.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.service.cache.AggregatedQueryContextCache;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContext;
import com.cyvira.assetservice.service.queryexecution.QueryRequest;

import java.io.Closeable;

/**
 * A utility class to enclose an AggregatedQueryContext and manage its lifecycle.
 */
public class AggregatedQueryContextResource implements Closeable
{
    /**
     * An aggregated query context.
     */
    private final AggregatedQueryContext aggregatedQueryContext;

    /**
     * AggregatedQueryContextCache for this class to access complient operations.
     */
    private final AggregatedQueryContextCache aggregatedQueryContextCache;

    /**
     * Constructor.
     *
     * @param aggregatedQueryContextCache the aggregated query context cache.
     * @param jwt the session jwt.
     * @param id the aggregated query context id.
     */
    public AggregatedQueryContextResource(final AggregatedQueryContextCache aggregatedQueryContextCache,
            final String jwt, final String id)
    {
        // The cache lookup may return null; close() then skips the release, so a missing context
        // never decrements any reference count.
        this.aggregatedQueryContextCache = aggregatedQueryContextCache;
        aggregatedQueryContext = aggregatedQueryContextCache.getAggregatedQueryContext(jwt, id);
    }

    /**
     * Constructor.
     *
     * @param aggregatedQueryContextCache the aggregated query context cache.
     * @param queryRequest a query request.
     * @param createNew determines if it always create.
     */
    public AggregatedQueryContextResource(final AggregatedQueryContextCache aggregatedQueryContextCache,
            final QueryRequest queryRequest, final boolean createNew) throws AssetServiceException
    {
        this.aggregatedQueryContextCache = aggregatedQueryContextCache;
        // createNew always builds a fresh context under its own id; otherwise a context keyed by
        // the request hash is reused when one is cached for the same session.
        if(createNew)
        {
            aggregatedQueryContext = aggregatedQueryContextCache.createAndSaveAggregatedQueryContext(queryRequest);
        }
        else
        {
            aggregatedQueryContext = aggregatedQueryContextCache.getAggregatedQueryContext(queryRequest);
        }
    }

    /**
     * Get the enclosed context.
     *
     * @return an aggregated query context.
     */
    public AggregatedQueryContext getAggregatedQueryContext()
    {
        return aggregatedQueryContext;
    }

    /**
     * Relay the close call to cache.
     *
     */
    @Override
    public void close()
    {
        // A null context was never acquired, so there is nothing to release; releasing by the
        // context's own session jwt and id keeps the count paired with the acquire.
        if(null != aggregatedQueryContext) {
            aggregatedQueryContextCache.releaseAggregatedQueryContext(aggregatedQueryContext);
        }
    }
}
