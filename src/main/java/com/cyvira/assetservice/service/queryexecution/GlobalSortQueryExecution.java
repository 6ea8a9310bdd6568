package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.CyviRaComparable;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.enums.Direction;
import com.cyvira.assetservice.service.AssetServiceComparatorFactory;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Executes query requests whose order by clause has to be applied to the aggregated results of the child queries
 *
 */
public class GlobalSortQueryExecution extends QueryExecutionStrategy {
    /**
     * Logger for this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(GlobalSortQueryExecution.class);

    /**
     * Container of the QueryContextHeap required for sorting request that require a global sort. This is valid for one
     * query invocation but will be used across multiple query fetches. Hence it is a class attribute.
     */
    private HeapContext heapContext;

    /**
     * Move aggregated results offset forward for a global sort query
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param offset the aggregated result offset to seek to
     * @return the new offset after moving the aggregated result offset
     */
    private long seekForwardToAggregatedOffset(AggregatedQueryContext aqc, long offset)
            throws InvalidInputException, AssetServiceException {
        // create the heap context if it isn't already created
        createHeapContext(aqc, Direction.FORWARD);
        // Negative when the target lies behind the current offset; callers only reach here with
        // offset greater than current, so skipCount is positive.
        long skipCount = offset - aqc.getCurrentAggregatedResultsOffset();
        long fetchCount = 0;
        // skip the elements in the heap to move forward
        while(fetchCount != skipCount) {
            HeapContext.HeapNode heapNode = heapContext.getHeap().poll();
            if (heapNode == null) {
                // Heap empty means every child is exhausted, so the seek stops short and
                // fetchCount records how far it actually got.
                break;
            }
            heapContext.addOneToHeapFromContext(heapNode.getContext());
            fetchCount++;
        }
        // readjust the offset
        aqc.setCurrentAggregatedResultsOffset(aqc.getCurrentAggregatedResultsOffset() + fetchCount);
        // update the AggregatedQueryContext
        adjustAggregatedContext(aqc, true);
        // Reaching here means the heap still holds entries, because an empty heap makes
        // adjustAggregatedContext throw on a forward seek.
        return aqc.getCurrentAggregatedResultsOffset();
    }

    /**
     * Move aggregated results offset backward for a global sort query
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param offset the aggregated result offset to seek to
     * @return the new offset after moving the aggregated result offset
     */
    private long seekBackwardToAggregatedOffset(AggregatedQueryContext aqc, long offset)
            throws InvalidInputException, AssetServiceException {
        // create the heap context if it isn't already created
        createHeapContext(aqc, Direction.BACKWARD);
        // Positive distance to move back. Example: current 30, target 10 polls up to 20 entries
        // from the reversed heap.
        long skipCount = aqc.getCurrentAggregatedResultsOffset() - offset;
        long fetchCount = 0;
        while(fetchCount != skipCount) {
            // In backward mode each poll returns the largest remaining entry, and the refill pulls
            // the previous entry from that child, walking the merged order in reverse.
            HeapContext.HeapNode heapNode = heapContext.getHeap().poll();
            if (heapNode == null) {
                // Empty heap means every child reports offset zero, so the aggregated offset
                // cannot go lower.
                break;
            }
            // skip through the results backwards to set the offset to the new position
            heapContext.addOneToHeapFromContext(heapNode.getContext());
            fetchCount++;
        }
        // readjust the offset
        aqc.setCurrentAggregatedResultsOffset(aqc.getCurrentAggregatedResultsOffset() - fetchCount);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":seekBackwardToAggregatedOffset() - fetchCount: " + fetchCount +
                    ", CurrentAggregatedResultsOffset: " + aqc.getCurrentAggregatedResultsOffset());
        }
        // adjust heap context to forward because heap nodes are now out of order for the forward sort comparator
        createHeapContext(aqc, Direction.FORWARD);
        // update the query context data from the forward heap, which holds what follows the new offset
        adjustAggregatedContext(aqc, false);
        return aqc.getCurrentAggregatedResultsOffset();
    }

    /**
     * Create a heap context with the requested direction. It returns the previously created heap context if it was
     * requested again
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param fetchDirection the direction to fetch the results
     * @throws AssetServiceException if error occurs
     */
    private void createHeapContext(AggregatedQueryContext aqc, Direction fetchDirection) throws AssetServiceException {
        // Rebuilt on every call, but only used when the heap is first created or the direction
        // changes; a same-direction call leaves the existing heap unchanged.
        Comparator<CyviRaComparable> assetComparator = AssetServiceComparatorFactory
                .createComparator(aqc.getQueryRequest().getSort());
        // invert the comparator for backward reads
        if (Direction.BACKWARD == fetchDirection) {
            assetComparator = assetComparator.reversed();
        }
        // if the heapContext is null, create a new priority queue and add 1 element from each child query and then set
        // the heapContext
        if (heapContext == null) {
            // First use primes the heap with one entry from each child; the heap lives until a
            // CLEAR_CACHE request resets it.
            heapContext = new HeapContext(aqc, assetComparator, fetchDirection);

            // if previous direction was different than the requested direction, then we have to push the elements
            // from the heap back to respective child query context
        } else if (heapContext.getFetchDirection() != fetchDirection) {
            // change fetch direction
            heapContext.setFetchDirection(fetchDirection);
            // push back all the results from heap to queryContexts
            heapContext.pushElementsBacktoContexts();
            // change the comparator and prime the heap
            heapContext.changeComparator(assetComparator);
        }
    }

    /**
     * Examine state of aggregated results and adjust hasNext and total count values
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param errorIfPastEOD true if an error should be thrown if the current offset is past the end of data, false otherwise
     * @throws InvalidInputException if the current offset is past the end of data (an invalid input error)
     */
    private void adjustAggregatedContext(AggregatedQueryContext aqc, boolean errorIfPastEOD) throws InvalidInputException {
        // This implies there are no further results so, update the totalAggregatedResultsCount
        if (heapContext.getHeap().isEmpty()) {
            // Empty heap means all children are exhausted, so the current offset equals the total
            // number of merged results.
            aqc.setHasNext(false);
            aqc.setTotalAggregatedResultsCount(aqc.getCurrentAggregatedResultsOffset());
            if (errorIfPastEOD) {
                // do not allow the seek to be past the end granule
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(":adjustAggregatedContext() - Invalid page offset");
                }
                // Only forward seeks pass true, so asking for an offset beyond the data fails
                // instead of returning an empty page.
                throw new InvalidInputException(new LocalizableMessage("assetservice.error.InvalidOffset"));
            }
        } else {
            aqc.setHasNext(true);
        }
    }

    /**
     * Prepare context to read from asset providers
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param offset the requested absolute asset offset
     * @throws InvalidInputException if error occurs
     * @throws AssetServiceException if error occurs
     */
    @Override
    void prepareContextToRead(AggregatedQueryContext aqc, long offset) throws InvalidInputException, AssetServiceException {
        final String who = ":prepareContextToRead - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Requested offset: " + offset);
            LOGGER.debug(who + "Context state before seek: " + aqc);
        }

        // if the requested offset is less than the currentAggregatedResultOffset, then the heap might not have the
        // correct set of results, first we have to put the elements back into the children context, travel backwards
        // to the desired offset and then create a new heap of results
        if (offset < aqc.getCurrentAggregatedResultsOffset()) {
            // Backward repositioning is needed because the heap holds only the entries just past
            // the current position, and those cannot be rewound in place.
            LOGGER.debug(who + "requested offset is smaller than current aggregated results offset," +
                    " seeking backwards to requested offset.");
            seekBackwardToAggregatedOffset(aqc, offset);
            // if the requested offset is greater than the currentAggregatedResultOffset, then we just need to drain the
            // results without pushing any back to their respective child context
        } else if (offset > aqc.getCurrentAggregatedResultsOffset()) {
            LOGGER.debug(":prepareContextToRead() - offset is bigger than current aggregated results offset, seeking forward.");
            // Forward moves simply drain the heap, so the heap direction must already be forward
            // or it is switched first.
            seekForwardToAggregatedOffset(aqc, offset);
            // When offset is equal to currentAggregateResultsOffset, the heap only has to be set to the forward
            // direction if it is not already
        } else {
            // create the heap context if it isn't already created
            createHeapContext(aqc, Direction.FORWARD);
            // update the AggregatedQueryContext
            adjustAggregatedContext(aqc, false);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Context state after seek: " + aqc);
        }
    }

    /**
     * Fetch results from the child queries
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param limit the number of entries to retrieve
     * @return a list of results
     * @throws InvalidInputException if error occurs
     * @throws AssetServiceException if error occurs
     */
    @Override
    List fetchResults(AggregatedQueryContext aqc, int limit) throws InvalidInputException, AssetServiceException {
        final String who = ":fetchResults - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Context state before read: " + aqc);
        }
        List results = new ArrayList<>();

        // fetch for limit number of elements or until you deplete the heap
        int fetchCount = 0;
        // Stops at limit or when the heap runs dry, so fewer than limit results means end of data.
        // A limit of zero returns an empty list; a negative limit is never equal to fetchCount and
        // drains everything.
        while(fetchCount != limit) {
            // Assumes prepareContextToRead ran first; otherwise heapContext is null here.
            HeapContext.HeapNode heapNode = heapContext.getHeap().poll();
            if (heapNode == null) {
                break;
            }
            // Refill from the same child before recording, so the heap keeps one pending entry per
            // child that still has data.
            heapContext.addOneToHeapFromContext(heapNode.getContext());
            fetchCount++;
            results.add(heapNode.getEntry());
        }
        // readjust the offset
        aqc.setCurrentAggregatedResultsOffset(aqc.getCurrentAggregatedResultsOffset() + fetchCount);
        // Marks hasNext false and fixes the total count when this read emptied the heap.
        adjustAggregatedContext(aqc, false);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Number of results: " + results.size());
            LOGGER.debug(who + "Context state after read: " + aqc);
        }
        return results;
    }

    /**
     * Process cache control request
     *
     * @param cacheControlRequest the cache control request to be passed to the query context
     * @throws AssetServiceException if error occurs
     */
    @Override
    void processCacheControlRequest(CacheControlRequest cacheControlRequest) throws AssetServiceException {
        String who = ":processCacheControlRequest() - ";
        if (CacheControlRequest.CLEAR_CACHE == cacheControlRequest) {
            LOGGER.debug(":processCacheControlRequest() - Resetting global sort query heap context");
            // Dropping the heap forces the next read to reprime from the children at their current
            // positions.
            heapContext = null;
        }
    }
}
