package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.enums.Direction;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The Class QueryContext that holds the query in the request and its
 * respective iterator.
 *
 */
public class QueryContext<T> {
    /** The value when the total count is undetermined. */
    private static final long UNDETERMINED_TOTAL_COUNT = -1;
    
    /** The Constant LOGGER. */
    private static final ILogger LOGGER = LoggerFactory.getLogger(QueryContext.class);

    /** The query. */
    private NbQuery<T> query;

    /** The offset in the iterator */
    private long offset = 0;

    /** Total count of the result. */
    private long totalCount = UNDETERMINED_TOTAL_COUNT;

    /** The query iterator. */
    private NbIterableResults<T> queryIterator;

    /**
     * Constructor for QueryContext
     *
     * @param assetManager the asset manager to create the NbQuery with
     * @param criteriaQuery the criteria to retrieve the asset results with
     * @param queryRequest the incoming query request from the client
     * @throws AssetServiceException if error occurs
     */
    public QueryContext(AssetManager assetManager, NbCriteriaQuery<T> criteriaQuery, QueryRequest queryRequest)
            throws AssetServiceException {
        // Setup the query
        setupQuery(assetManager, criteriaQuery);
        // let the asset manager pick its best mechanism to get the iterator for the query results.
        if (queryRequest.isCollectionResultQuery()) {
            // Single-result queries never get an iterator, so only collection queries may use
            // getQueryIterator.
            setupQueryIterator();
        }
    }

    /**
     * Proxies single result calls down to the asset provider.
     *
     * @return the single result option
     * @throws AssetServiceException error in the AssetService
     */
    public Optional<T> getSingleResult() throws AssetServiceException {
        return query.getSingleResult();
    }

    /**
     * Setup the query iterator
     *
     * @throws AssetServiceException if an error occurs creating the query iterator
     */
    private void setupQueryIterator() throws AssetServiceException {
        LOGGER.debug("Setting up a query iterator:");
        try {
            // A failure other than AssetServiceException becomes BadConfigurationException and
            // loses the original cause.
            queryIterator = query.getResultIterator(IteratorHint.RANDOM_ACCESS);
        } catch (AssetServiceException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Failed to get a query iterator.");
            throw new BadConfigurationException(
                    new LocalizableMessage("assetservice.provider.error.QueryIteratorFailure"));
        }
    }

    /**
     * Setup the query
     *
     * @param assetManager the asset manager to create the NbQuery with
     * @param criteriaQuery the criteria to retrieve the asset results with
     * @throws BadConfigurationException if an error occurs creating the query
     */
    private void setupQuery(AssetManager assetManager, NbCriteriaQuery<T> criteriaQuery) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Setting up a query with asset manager: " + assetManager + ", criteriaQuery: " + criteriaQuery);
        }
        try {
            query = assetManager.createQuery(criteriaQuery);
        } catch (AssetServiceException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Failed to create query.");
            throw new BadConfigurationException(
                    new LocalizableMessage("assetservice.provider.error.AssetManagerCreateQueryFailure"));
        }
    }

    /**
     * Process the cache control request
     *
     * @param cacheControlRequest the cache control request to be passed to the query
     * @throws AssetServiceException if an error occurs processing the cache control request
     */
    public void processCacheControlRequest(CacheControlRequest cacheControlRequest)
            throws AssetServiceException {
        getQuery().processCacheControlRequest(cacheControlRequest);
    }

    /**
     * Gets the results based on the provided limit and direction.
     *
     * @param req the query request
     * @param limit the number of entries to retrieve
     * @param direction the direction to fetch the results
     * @return the results of type List
     * @throws AssetServiceException if an error occurs
     */
    public List getResults(QueryRequest req, int limit, Direction direction) throws AssetServiceException {
        List results;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getResults() - query request: " + req + ", limit:" + limit + ", direction:" + direction);
        }
        if (req.isCollectionResultQuery()) {
            if (direction == Direction.FORWARD) {
                // Get the next set of results from the iterator
                results = getQueryIterator().getNext(limit);
                // Set the new offset.
                setOffset(getOffset() + (results == null ? 0 : results.size()));
                // If the number of results is less than the requested limit then this is end of data,
                // set the total count.
                if (results != null && results.size() < limit) {
                    // A short read marks end of data; the total count equals the offset reached.
                    // Example: offset 40, limit 10, 6 returned gives a total count of 46.
                    setTotalCount(getOffset());
                }
            } else {
                // Backward reads never set the total count, because going backwards reveals
                // nothing about the end of data.
                results = getQueryIterator().getPrevious(limit);
                // Set the new offset.
                setOffset(getOffset() - (results == null ? 0 : results.size()));
            }
        } else {
            // single result query
            // If offset and totalCount is same OR totalCount is 0, then there are no more results so return empty results.
            if (getOffset() == getTotalCount() || getTotalCount() == 0) {
                results = Collections.emptyList();
            } else {
                // execute the query
                Optional result = query.getSingleResult();
                if (result.isPresent()) {
                    results = new ArrayList();
                    results.add(result.get());
                    setTotalCount(1);
                    // A single-result query has one position, so the offset jumps straight to 1.
                    setOffset(1);
                } else {
                    setTotalCount(0);
                    results = Collections.emptyList();
                }
            }
        }

        if (results == null) {
            results = Collections.emptyList();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getResults() - Results size after getting results is : " + results.size());
        }
        return results;
    }

    /**
     * Offset seeking for collection result query.
     *
     * @param offset the number of positions to seek forward or backward
     * @param seekRef starting position to seek from
     * @return the new offset after seeking
     */
    private long seekInCollectionResultContext(long offset, SeekReference seekRef) throws AssetServiceException {
        // Save the old offset.
        long prevOffset = getOffset();

        // seek in the iterator
        long newOffset = getQueryIterator().seek(offset, seekRef);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Seeking in collection result context:");
            LOGGER.debug("State before the seek: prevOffset" + prevOffset + ", offSet: " + offset + ", seekRef: "
                    + seekRef);
        }

        // check if the new offset is less than the expected offset
        if (offset > 0) { // if trying to seek backwards while at the beginning reading, do not anything
            if (seekRef == SeekReference.SEEK_SET) {
                // In absolute mode, landing short of the target means the data ends there, so the
                // landing point becomes the total count.
                if (newOffset < offset) {
                    // set the total count to the value used to determine if there are more entries
                    setTotalCount(newOffset);
                }
            } else {
                // if the seek moved fewer positions than requested, end of data was reached,
                // e.g. previous offset 25 moved forward to 20 sets the total count to 20.
                if (newOffset < prevOffset + offset) {
                    // set the total count to the value used to determine if there are more entries
                    setTotalCount(newOffset);
                }
            }
        }
        setOffset(newOffset);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("State after the seek: offSet" + newOffset);
        }
        return newOffset;
    }

    /**
     * Offset seeking for single result query.
     *
     * @param offset the number of positions to seek forward or backward
     * @param seekRef starting position to seek from
     * @return the new offset after seeking
     */
    private long seekInSingleResultContext(long offset, SeekReference seekRef)
            throws AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Seeking in single result context:");
            LOGGER.debug("Offset in context before the seek: offSet" + offset + ", seekRef: " + seekRef);
        }
        long offsetAfterSeek = 0;
        if (seekRef == SeekReference.SEEK_SET) {
            offsetAfterSeek = offset;
        } else if (seekRef == SeekReference.SEEK_CUR) {
            offsetAfterSeek = offset + getOffset();
        } else if (seekRef == SeekReference.SEEK_END) {
            // This implies going to the last element, iteration will be from 1 to 1
            offsetAfterSeek = offset + 1;
        }

        // if moving forward by the offset and the result is not known to be absent, then perform the query
        if (offsetAfterSeek > 0 && totalCount != 0) {
            // if totalCount is already been calculated, then use it to set the offset
            if (totalCount == 1) {
                // A known single result needs no new query; any forward target clamps to 1.
                setOffset(1);
                return 1;
                // else perform the query and set the totalCount
            } else {
                long newOffset = 0;
                if (query.getSingleResult().isPresent()) {
                    newOffset = 1;
                    setTotalCount(1);
                } else {
                    newOffset = 0;
                    setTotalCount(0);
                }
                setOffset(newOffset);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("offset in context after the seek: " + offset);
                }
                return newOffset;
            }
        // if seeking in the backward direction, then set the offset to 0
        } else {
            setOffset(0);
        }
        return 0;
    }

    /**
     * Seek to the location identified using offset and seekRef for all queries (collection and single result queries)
     * based on the request received
     *
     * @param req the query request
     * @param offset the number of positions to seek forward or backward
     * @param seekRef the starting reference
     * @return the new offset returned by the seek operation
     * @throws AssetServiceException if an error occurs during the seek operation
     */
    public long seek(QueryRequest req, long offset, SeekReference seekRef) throws AssetServiceException {

        // If collection result seeking.
        if (req.isCollectionResultQuery()) {
            return seekInCollectionResultContext(offset, seekRef);
        }

        // Single result seeking.
        return seekInSingleResultContext(offset, seekRef);
    }

    /**
     * Checks if there is the more results.
     * @param req the query request
     * @return true if more results can be fetched
     */
    public boolean hasNext(QueryRequest req) throws AssetServiceException {
        if (req.isCollectionResultQuery()) {
            return getQueryIterator().hasNext();
        }

        // This is single result query
        if (totalCount != 0 && offset != 1) {
            return true;
        }
        return false;
    }

    /**
     * Gets the query.
     *
     * @return the query
     */
    public NbQuery<T> getQuery() {
        return query;
    }

    /**
     * Sets the query.
     *
     * @param query the query to be set
     */
    public void setQuery(NbQuery<T> query) {
        this.query = query;
    }

    /**
     * Gets the offset.
     *
     * @return the offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Sets the offset.
     *
     * @param offset the offset to set
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Gets the total count.
     *
     * @return the total count
     */
    public long getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the total count.
     *
     * @param totalCount the total count to set
     */
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Resets the total count.
     */
    public void resetTotalCount() {
        this.setTotalCount(UNDETERMINED_TOTAL_COUNT);
    }

    /**
     * Gets the query iterator.
     *
     * @return the query iterator
     */
    public NbIterableResults<T> getQueryIterator() {
        return queryIterator;
    }

    /**
     * Sets the query iterator.
     *
     * @param queryIterator the query iterator to set
     */
    public void setQueryIterator(NbIterableResults<T> queryIterator) {
        this.queryIterator = queryIterator;
    }
    
    /**
     * Close this query context and release all associated resources.
     */
    public void close() {
        if (queryIterator != null) {
            try {
                // Iterator and query are closed independently, so a failure closing one still lets
                // the other close; errors are only logged.
                queryIterator.close();
            } catch (Exception e) {
                LOGGER.error(e, e);
            }
        }
        try {
            query.close();
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }
}
