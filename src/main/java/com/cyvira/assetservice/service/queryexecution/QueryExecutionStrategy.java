package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.List;

/**
 * Implements query requests execution.
 *
 */
public abstract class QueryExecutionStrategy {
    /**
     * Logger for this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(QueryExecutionStrategy.class);

    /**
     * Prepare context to read from asset providers
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param offset the requested absolute asset offset
     * @throws InvalidInputException if error occurs
     * @throws AssetServiceException if error occurs
     */
    abstract void prepareContextToRead(AggregatedQueryContext aqc, long offset)
            throws InvalidInputException, AssetServiceException;

    /**
     * Fetch results from the child queries
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param limit the number of entries to retrieve
     * @return a list of results
     * @throws InvalidInputException if error occurs
     * @throws AssetServiceException if error occurs
     */
    abstract <T> List<T> fetchResults(AggregatedQueryContext aqc, int limit)
            throws InvalidInputException, AssetServiceException;

    /**
     * Get a list of results for the supplied context starting at the offset and limited to the limit returned values
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param offset the offset into the asset provider result set at which to start
     * @param limit the maximum number of entries to retrieve
     * @return the list of results
     * @throws InvalidInputException if no results are found or an invalid offset is provided
     * @throws AssetServiceException error processing in the asset service
     */
    public final <T> List<T> getResultList(AggregatedQueryContext aqc, long offset, int limit)
            throws InvalidInputException, AssetServiceException {
        final String who = ":getResultList - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who  + "Requested offset: " + offset + " limit: " + limit);
        }

        // if there is no querycontext list or if totalAggregatedResults is 0, there is no data available for the query,
        // so return an empty list
        if (aqc.getQueryContextList().isEmpty() || aqc.getTotalAggregatedResultsCount() == 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "QueryContextList empty : " + aqc.getQueryContextList().isEmpty());
                LOGGER.debug(who + "TotalAggregatedResults : " + aqc.getTotalAggregatedResultsCount());
                LOGGER.debug(who + "Returning empty list");
            }
            return Collections.emptyList();
        }

        // The position must be prepared before fetching: fetchResults reads from the current
        // position and, in the global sort, needs the heap built here.
        prepareContextToRead(aqc, offset);
        return fetchResults(aqc, limit);
    }

    /**
     * Process the cache control request
     *
     * @param cacheControlRequest the cache control request
     * @throws AssetServiceException if error occurs
     */
    abstract void processCacheControlRequest(CacheControlRequest cacheControlRequest) throws AssetServiceException;
}
