package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.enums.Direction;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * A concrete implementation of a QueryExecution strategy.
 * Queries are executed by the getResultList() method
 *
 */
@Component
public class DefaultQueryExecution extends QueryExecutionStrategy {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultQueryExecution.class);

    /**
     * Seeks forward within a list of QueryContext objects from an AggregatedQueryContext until we reach the desired offset
     * @param aqc The AggregatedQueryContext to seek in
     * @param offset The offset to seek at
     * @return The actual offset that we seeked to
     * @throws InvalidInputException
     * @throws AssetServiceException
     */
    private long seekForwardToAggregatedOffset(AggregatedQueryContext aqc, long offset)
            throws InvalidInputException, AssetServiceException {
        for (int contextNum = aqc.getCurrentQueryContextIndex(); contextNum < aqc.getQueryContextList().size(); ++contextNum) {
            aqc.setCurrentQueryContextIndex(contextNum);
            QueryContext c = aqc.getQueryContextList().get(contextNum);
            long prevContextOffset = c.getOffset();
            long curContextOffset = c.seek(aqc.getQueryRequest(),
                    offset - aqc.getCurrentAggregatedResultsOffset() + prevContextOffset, SeekReference.SEEK_SET);
            aqc.setCurrentAggregatedResultsOffset(aqc.getCurrentAggregatedResultsOffset() + curContextOffset - prevContextOffset);
            if (aqc.getCurrentAggregatedResultsOffset() == offset) {
                break;
            }
        }
        adjustAggregatedContext(aqc,true);
        return aqc.getCurrentAggregatedResultsOffset();
    }

    /**
     * Seeks backward within a list of QueryContext objects from an AggregatedQueryContext until we reach the desired offset
     * @param aqc The AggregatedQueryContext to seek in
     * @param offset The offset to seek at
     * @return The actual offset that we seeked to
     * @throws InvalidInputException
     * @throws AssetServiceException
     */
    private long seekBackwardToAggregatedOffset(AggregatedQueryContext aqc, long offset)
            throws InvalidInputException, AssetServiceException {
        for (int contextNum = aqc.getCurrentQueryContextIndex(); contextNum >= 0; --contextNum) {
            aqc.setCurrentQueryContextIndex(contextNum);
            QueryContext c = aqc.getQueryContextList().get(contextNum);
            long prevContextOffset = c.getOffset();
            // If the entire context is above our offset, then we need to seek to 0.  This will allow a subsequent seek to pick it up.
            if (aqc.getCurrentAggregatedResultsOffset() - prevContextOffset > offset) {
                c.seek(aqc.getQueryRequest(), 0, SeekReference.SEEK_SET);
                aqc.setCurrentAggregatedResultsOffset(aqc.getCurrentAggregatedResultsOffset() - prevContextOffset);
            }
            else {
                // Aggregated offset at which this context's first row sits.
                long startOfContext = aqc.getCurrentAggregatedResultsOffset() - prevContextOffset;
                long curContextOffset = c.seek(aqc.getQueryRequest(), offset - startOfContext, SeekReference.SEEK_SET);
                aqc.setCurrentAggregatedResultsOffset(startOfContext + curContextOffset);
            }
            if (aqc.getCurrentAggregatedResultsOffset() == offset) {
                // Desired offset is in this context
                break;
            }
        }
        adjustAggregatedContext(aqc, false);
        return aqc.getCurrentAggregatedResultsOffset();
    }

    /**
     * Updates the total count and the hasNext flag of the AggregatedQueryContext
     * @param aqc
     * @param errorIfPastEOD
     * @throws InvalidInputException
     * @throws AssetServiceException
     */
    private void adjustAggregatedContext(AggregatedQueryContext aqc, boolean errorIfPastEOD)
            throws InvalidInputException, AssetServiceException {
        // Check if we reached the end of the last context.  We can currently advance past the end (empty result set) if we are
        // at the end of the list of contexts.
        QueryContext c = aqc.getQueryContextList().get(aqc.getCurrentQueryContextIndex());
        if (c.getOffset() == c.getTotalCount() && aqc.getCurrentQueryContextIndex() == aqc.getQueryContextList().size() - 1) {
            aqc.setTotalAggregatedResultsCount(aqc.getCurrentAggregatedResultsOffset());
            if (errorIfPastEOD) {
                aqc.setHasNext(false);
                throw new InvalidInputException(new LocalizableMessage("assetservice.error.InvalidOffset"));
            }
        }

        // We must check each context after current until we find one with more results. Otherwise, one entire context
        // being empty will be mistaken for the entire results being empty
        boolean hasNext = false; 
        // The scan starts at the current context, so exhausted contexts behind it are never
        // revisited.
        for(int contextNum = aqc.getCurrentQueryContextIndex(); contextNum < aqc.getQueryContextList().size(); ++contextNum) {
        	c = aqc.getQueryContextList().get(contextNum);
        	if (c.getOffset() != c.getTotalCount() && c.hasNext(aqc.getQueryRequest())) {
        		hasNext = true;
        		break;
        	}
        }
        aqc.setHasNext(hasNext);
    }

    @Override
    void prepareContextToRead(AggregatedQueryContext aqc, long offset) throws InvalidInputException, AssetServiceException {

        String who = ":prepareContextToRead - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Requested offset: " + offset);
            LOGGER.debug(who + "Context state before seek: " + aqc);
        }
        // Compare offset to get to with current offset so that we can simplify seeking

        if (offset < aqc.getCurrentAggregatedResultsOffset()) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "requested offset is smaller than current aggregated results offset"
                        + ", seeking backwards to requested offset.");
            seekBackwardToAggregatedOffset(aqc, offset);
        } else if (offset > aqc.getCurrentAggregatedResultsOffset()) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "offset is bigger than current aggregated results offset"
                        + ", seeking forward.");
            seekForwardToAggregatedOffset(aqc, offset);
        }
        else {
            // Already at the requested offset, only refresh the aggregated state
            adjustAggregatedContext(aqc,false);
            // One of the Query Contexts might return totalCount. If offset == totalAggregatedResultsCount, we consider
            // this a fault
            if (offset > 0 && offset == aqc.getTotalAggregatedResultsCount()) {
                LOGGER.error(":prepareContextToRead() - offset is same as total aggregated results count.");
                throw new InvalidInputException(new LocalizableMessage("assetservice.error.InvalidOffset"));
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Context state after seek: " + aqc);
        }
    }
    
	@Override
	List fetchResults(AggregatedQueryContext aqc, int limit) throws InvalidInputException, AssetServiceException {
        String who = ":fetchResults - ";
		List results = new ArrayList<>();
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "Context state before read: " + aqc);
        int remaining = limit;
        for (int contextNum = aqc.getCurrentQueryContextIndex(); contextNum < aqc.getQueryContextList().size(); contextNum++) {
            aqc.setCurrentQueryContextIndex(contextNum);
            QueryContext c = aqc.getQueryContextList().get(contextNum);
            List resultSet = c.getResults(aqc.getQueryRequest(), remaining, Direction.FORWARD);
            if (resultSet != null) {
                remaining -= resultSet.size();
                aqc.setCurrentAggregatedResultsOffset(aqc.getCurrentAggregatedResultsOffset() + resultSet.size());
                results.addAll(resultSet);
            }
            // If we don't have enough data to fill the results, continue in the next context. Otherwise, we can stop here.
            if (remaining <= 0) {
                break;
            }
        }

        adjustAggregatedContext(aqc, false);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Number of results: " + results.size());
            LOGGER.debug(who + "Context state after read: " + aqc);
        }
        return results;
	}
	
    /**
     * Nothing is cached in this strategy, so it has nothing to clear; the per-context state is
     * handled by the aggregated context.
     */
    @Override
    void processCacheControlRequest(CacheControlRequest cacheControlRequest)
            throws AssetServiceException {
        // This strategy has nothing to do here
    }
}
