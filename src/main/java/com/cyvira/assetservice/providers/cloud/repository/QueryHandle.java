/*
 * Pages through a precomputed list of asset ids held in a QueryContext and fetches each window of
 * resources through a QueryExecutionStrategy. getNextData clamps the window to the id count and
 * returns an empty list once the offset reaches the end. Backward paging and close do nothing.
 */
package com.cyvira.assetservice.providers.cloud.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class QueryHandle<T> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(QueryHandle.class);

    private QueryContext queryContext;

    private QueryExecutionStrategy queryExecutionStrategy;

    public QueryHandle(final QueryContext queryContext, final QueryExecutionStrategy queryExecutionStrategy) {
        this.queryContext = queryContext;
        this.queryExecutionStrategy = queryExecutionStrategy;
    }

    /**
     * With 250 ids, offset 200 and batch size 100, the limit 300 is clipped to 250 and ids 200 to
     * 249 are fetched; offset 250 or more returns an empty list. The asset id list is read with
     * get(), so it must be present whenever the offset is below the size.
     */
    public List<CyviRaResource> getNextData(long offset, int batchSize) throws AssetServiceException {
        final int subListOffset = (int) offset;
        int subListLimit = subListOffset + batchSize;
        if (subListLimit > queryContext.getAssetIdsSize()) {
            subListLimit = queryContext.getAssetIdsSize();
        }

        if (subListOffset < subListLimit) {
            try {
                return queryExecutionStrategy.getAssetsByAssetIDs(queryContext, queryContext.getAssetIds().get()
                        .subList(subListOffset, subListLimit));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers up the stack can still see it; the method
                // then returns an empty list.
                LOGGER.error("InterruptedException:" + e.getMessage(), e);
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                LOGGER.error("ExecutionException while finding assets size:" + e.getMessage(), e);
                // A service exception from the worker is rethrown unwrapped. Any other cause is
                // only logged and results in an empty list.
                if (e.getCause() instanceof AssetServiceException) {
                    throw (AssetServiceException) e.getCause();
                }
            }
        }

        return Collections.emptyList();
    }

    /**
     * Always returns a new empty list whatever the arguments.
     */
    public List<T> getPreviousData(long offset, int batchSize) {
        return new ArrayList<>();
    }

    public QueryContext getQueryContext() {
        return queryContext;
    }

    /**
     * Holds no resources, so closing has no effect.
     */
    public void close() {
    }
}
