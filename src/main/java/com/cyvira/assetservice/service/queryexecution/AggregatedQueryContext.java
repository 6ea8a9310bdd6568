/*
 * Combines the results of one named query, run against several workloads, into one paged result
 * sequence. Construction builds one QueryContext per workload of the request, each with an asset
 * manager borrowed from the cache and its own criteria query, and then removes the request's large
 * parameters. Reads go through getResultList, which passes this object to the execution strategy.
 * The strategy moves the shared cursor fields (current context index, aggregated offset, total
 * count, hasNext) as it seeks and reads. The iterator pages through results 100 at a time and
 * holds a reference count until it is closed. close closes the contexts and releases the asset
 * manager of each workload.
 */
package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.resolver.NamedQueryVersionResolver;
import com.cyvira.assetservice.service.ReferenceCountedContext;
import com.cyvira.assetservice.service.cache.AssetManagerCache;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

import io.jsonwebtoken.lang.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.util.CloseableIterator;

/**
 * Query context which is comprised of one or more individual QueryContext(s).
 * The AggregateQueryContext contains, amongst other things, a reference to the query request and a list of QueryContexts
 *
 */
public class AggregatedQueryContext extends ReferenceCountedContext {
    /**
     * Marks an unknown total. It is the starting value and is restored when the cache is cleared,
     * until a strategy reaches the end of the last context and records the real count.
     */
    private final static long UNDETERMINED_TOTAL_COUNT = -1;
    private static final ILogger LOGGER = LoggerFactory.getLogger(AggregatedQueryContext.class);
    private final String id;
    private final QueryRequest queryRequest;
	private final AssetManagerCache assetManagerCache;
    private final QueryExecutionStrategy queryExecutionStrategy;

    public AggregatedQueryContext(QueryRequest queryRequest,
                                  QueryExecutionStrategy queryExecutionStrategy,
                                  AssetManagerCache assetManagerCache, NamedQueryVersionResolver namedQueryVersionResolver)
            throws AssetServiceException {
        this.queryRequest = queryRequest;
        this.queryExecutionStrategy = queryExecutionStrategy;
        this.assetManagerCache = assetManagerCache;
        id = UUID.randomUUID().toString();
        this.namedQueryVersionResolver = namedQueryVersionResolver;
        // Must run after all fields are assigned, because it reads queryRequest, assetManagerCache
        // and namedQueryVersionResolver. If it throws, contexts already created are released and
        // the exception leaves the constructor.
        setupQueryContext();
    }

    public AggregatedQueryContext(QueryRequest queryRequest, String id,
                                  QueryExecutionStrategy queryExecutionStrategy,
                                  AssetManagerCache assetManagerCache,
                                  NamedQueryVersionResolver namedQueryVersionResolver)
            throws AssetServiceException {
        this.queryRequest = queryRequest;
        this.queryExecutionStrategy = queryExecutionStrategy;
        this.assetManagerCache = assetManagerCache;
        // No UUID is generated here; the caller's id is stored unchanged.
        this.id = id;
        this.namedQueryVersionResolver = namedQueryVersionResolver;
        setupQueryContext();
    }

    /**
     * Field initializers run before the constructor body, so this list exists when
     * setupQueryContext fills it, even though it is declared after the constructors. Entries
     * follow the order of queryRequest.getWorkloads(), which releaseQueryContexts relies on to
     * pair contexts with workloads.
     */
    private List<QueryContext> queryContextList = new ArrayList<>();
    /**
     * Cursor state shared with the execution strategy: the index of the context being read, and
     * the position in the combined sequence, which the strategy moves by the same amount it moves
     * each context.
     */
    private int currentQueryContextIndex = 0;
    private long currentAggregatedResultsOffset = 0;
    private long totalAggregatedResultsCount = UNDETERMINED_TOTAL_COUNT;
    /**
     * Set by the strategy after each seek or read; false until then.
     */
    private boolean hasNext = false;
    private NamedQueryVersionResolver namedQueryVersionResolver;

    public QueryRequest getQueryRequest() {
        return queryRequest;
    }

    public List<QueryContext> getQueryContextList() {
        return queryContextList;
    }

    public void setQueryContextList(List<QueryContext> queryContextList) {
        this.queryContextList = queryContextList;
    }

    public int getCurrentQueryContextIndex() {
        return currentQueryContextIndex;
    }

    public void setCurrentQueryContextIndex(int currentQueryContextIndex) {
        this.currentQueryContextIndex = currentQueryContextIndex;
    }

    public long getCurrentAggregatedResultsOffset() {
        return currentAggregatedResultsOffset;
    }

    public void setCurrentAggregatedResultsOffset(long currentAggregatedResultsOffset) {
        this.currentAggregatedResultsOffset = currentAggregatedResultsOffset;
    }

    public long getTotalAggregatedResultsCount() {
        return totalAggregatedResultsCount;
    }

    public void setTotalAggregatedResultsCount(long totalAggregatedResultsCount) {
        this.totalAggregatedResultsCount = totalAggregatedResultsCount;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean hasNext() {
        return hasNext;
    }

    /**
     * Synchronized so that concurrent callers cannot interleave moves of the shared cursor. Java
     * evaluates the strategy call before reading hasNext, so the returned flag is the one the
     * strategy left after this read.
     */
    public synchronized <T> Pair<List<T>, Boolean> getResultList(long offset, int limit)
            throws InvalidInputException, AssetServiceException {
        return Pair.of(queryExecutionStrategy.getResultList(this, offset, limit), hasNext);
    }

    /**
     * Each call returns a separate iterator that starts at offset 0 and stays counted on this
     * context until closed.
     */
    public <T> CloseableIterator<T> iterator() {
        return new AQCIterator<>(this);
    }

    private void setupQueryContext() throws AssetServiceException {
        String who = ":setupQueryContext() - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "creating contexts for workloads: " + queryRequest.getWorkloads());
        }
        // created stays false if any workload fails. The finally block then closes the contexts
        // built so far and releases their asset managers before the exception propagates.
        boolean created = false;
        try {
            for (String workload : queryRequest.getWorkloads()) {
                queryContextList.add(createQueryContext(workload));
            }
            created = true;
        } finally {
            if (!created) {
                releaseQueryContexts();
            }
            // Clear the large parameters from the query request once the contexts are set up
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Query request before clearing parameters: " + queryRequest);
            }
            // Runs on success and on failure. By this point the criteria queries have already been
            // built from the parameters, so later readers of queryRequest must not expect them.
            queryRequest.clearLargeRequestParameters();
        }
    }

    public String getId() {
        return id;
    }

    private QueryContext createQueryContext(String workload) throws AssetServiceException {
        // Borrows an asset manager keyed by authorization context, principal and resolved workload
        // name. It is released with the session JWT and the same workload name, either below on
        // failure or later in close or releaseQueryContexts.
        AssetManager assetManager = assetManagerCache.getAssetManager(queryRequest.getAuthorizationContext(),
                queryRequest.getPrincipal(), namedQueryVersionResolver.getWorkloadName(workload));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Setting up a query context for workload: " + workload);
        }
        boolean created = false;
        try {
            NbCriteriaQuery<CyviRaSerializable> criteriaQuery = createCriteriaQuery(assetManager,
                    namedQueryVersionResolver.getNamedQueryVersion(workload));
            QueryContext<CyviRaSerializable> queryContext =
                    new QueryContext<CyviRaSerializable>(assetManager, criteriaQuery, getQueryRequest());
            created = true;
            return queryContext;
        } finally {
            // Released here only on failure; on success the manager stays borrowed until close.
            if (!created) {
                assetManagerCache.releaseAssetManager(queryRequest.getAuthorizationContext().getSessionJwtString(),
                        namedQueryVersionResolver.getWorkloadName(workload));
            }
        }
    }

    private NbCriteriaQuery<CyviRaSerializable> createCriteriaQuery(AssetManager assetManager, String version)
            throws AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":createCriteriaQuery() - creating criteria query for assetManager: " + assetManager);
        }
        try {
            NbCriteriaQueryContext context = new NbCriteriaQueryContext();
            context.setRoleIds(queryRequest.getRoleIds());
            context.setAuthContext(queryRequest.getAuthorizationContext());
            // The locale comes from the calling thread's Spring locale context, so it is the
            // locale of the thread that builds this object.
            context.setLocale(LocaleContextHolder.getLocale());
            context.setInternalCall(queryRequest.isInternalCall());

            NbCriteriaQuery<CyviRaSerializable> criteriaQuery = assetManager.getCriteriaBuilder()
                    .createCriteriaQuery(CyviRaSerializable.class)
                    .context(context)
                    .name(queryRequest.getQueryName())
                    .version(version)
                    .parameters(queryRequest.getParameters(), queryRequest.getQueryName())
                    .whereOdata(queryRequest.getFilter())
                    .orderBy(queryRequest.getSort())
                    .select(queryRequest.getFields())
                    .metaFields(queryRequest.getMetaFields());
            return criteriaQuery;
        } catch (AssetServiceException e) {
            LOGGER.error(":createCriteriaQuery() - Failed to create Criteria Query.", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("Failed to create Criteria Query.", e);
            throw new BadConfigurationException(
                    new LocalizableMessage("assetservice.provider.error.AssetManagerCriteriaQueryFailure"));
        }
    }

    /**
     * For CLEAR_CACHE, this object's cursor and each context's total count are reset first, then
     * every context receives the request, then the strategy. Other request values skip the reset
     * and are only forwarded.
     */
    public void processCacheControlRequest(CacheControlRequest cacheControlRequest) throws AssetServiceException {
        String who = ":processCacheControlRequest() - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":processCacheControlRequest() - State before processing request:");
        }
        logAqcOffsetsAndTotals();
        if (CacheControlRequest.CLEAR_CACHE == cacheControlRequest) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(":processCacheControlRequest() - Preparing to clear cache:");
            }
            resetAqcForCacheClear();
        }
        forwardCacheControlRequestToQueryContexts(cacheControlRequest);
        queryExecutionStrategy.processCacheControlRequest(cacheControlRequest);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":processCacheControlRequest() - State after processing request:");
        }
        logAqcOffsetsAndTotals();
    }

    private void logAqcOffsetsAndTotals() {
        // Returning early avoids building the string, since both call sites invoke this whether or
        // not debug is on.
        if (!LOGGER.isDebugEnabled())
            return;

        StringBuilder debugBuilder = new StringBuilder();
        debugBuilder.append("Number of queries: " + queryContextList.size()
                + " Current query index: " + currentQueryContextIndex
                + " Aggregated result offset: " + currentAggregatedResultsOffset
                + " Total aggregated result count: " + totalAggregatedResultsCount);
        int queryIndex = 0;
        for (QueryContext context : queryContextList) {
            debugBuilder.append(" [Query " + queryIndex + " offset: " + context.getOffset()
                    + " total count: " + context.getTotalCount() + "]");
            queryIndex++;
        }
        LOGGER.debug(debugBuilder.toString());
    }

    private void resetAqcForCacheClear() throws AssetServiceException {
        String who = ":resetAqcForCacheClear() - ";
        // Example: three contexts at index 2 and aggregated offset 250 are each seeked to 0,
        // giving index 0 and offset 0. A single context keeps its position, and only the totals
        // are reset.
        boolean seekToZero = queryContextList.size() > 1;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":resetAqcForCacheClear() - Seeking all queries to zero: " + seekToZero);
        }
        for (QueryContext context : queryContextList) {
            if (seekToZero) {
                context.seek(queryRequest, 0, SeekReference.SEEK_SET);
            }
            context.resetTotalCount();
        }
        if (seekToZero) {
            setCurrentQueryContextIndex(0);
            setCurrentAggregatedResultsOffset(0);
        }
        // The total is unknown again until a strategy reaches the end of the last context.
        setTotalAggregatedResultsCount(UNDETERMINED_TOTAL_COUNT);
    }

    private void forwardCacheControlRequestToQueryContexts(CacheControlRequest cacheControlRequest)
            throws AssetServiceException {
        for (QueryContext context : this.queryContextList) {
            context.processCacheControlRequest(cacheControlRequest);
        }
    }

    @Override
    public synchronized void close() {
        // Closes the contexts, then releases one asset manager per workload of the request.
        queryContextList.forEach(queryContext -> queryContext.close());
        queryContextList.clear();
        queryRequest.getWorkloads().forEach(workload -> assetManagerCache
                .releaseAssetManager(queryRequest.getAuthorizationContext().getSessionJwtString(),
                        namedQueryVersionResolver.getWorkloadName(workload)));
    }

    private void releaseQueryContexts() {
        int remaining = queryContextList.size();
        queryContextList.forEach(queryContext -> queryContext.close());
        queryContextList.clear();
        for (String workload : queryRequest.getWorkloads()) {
            // Uses the count from before the decrement, so only workloads that got a context are
            // released. Example: with workloads A, B, C and a failure on C, remaining is 2, so A
            // and B are released. C's manager was already released in createQueryContext.
            if (remaining-- <= 0) {
                break;
            }
            assetManagerCache.releaseAssetManager(queryRequest.getAuthorizationContext().getSessionJwtString(),
                    namedQueryVersionResolver.getWorkloadName(workload));
        }
    }

    @Override
    public String toString() {
        return "AggregatedQueryContext{" +
                "id='" + id + '\'' +
                ", currentQueryContextIndex=" + currentQueryContextIndex +
                ", currentAggregatedResultsOffset=" + currentAggregatedResultsOffset +
                ", totalAggregatedResultsCount=" + totalAggregatedResultsCount +
                ", hasNext=" + hasNext +
                '}';
    }

    /**
     * Reads the aggregated results in pages of 100, buffering one page and handing entries out one
     * at a time. position is the aggregated offset of the next page to request.
     */
    static class AQCIterator<T> implements CloseableIterator<T> {
        private AggregatedQueryContext aqc;
        int position = 0;
        List<T> entries;
        boolean hasMoreEntries = true;

        public AQCIterator(AggregatedQueryContext aqc) {
            this.aqc = aqc;
            this.aqc.incrementReferenceCount();
        }

        @Override
        public boolean hasNext() {
            // The first hasNext call fetches the first page; later calls only inspect the state.
            if (0 == position && hasMoreEntries) {
                getMoreEntries();
            }
            // Reports true while the strategy signals more results, even if the current buffer is
            // empty; next then refills it.
            return hasMoreEntries || (null != entries && !Collections.isEmpty(entries));
        }

        @Override
        public T next() {
            // Refills only when the buffer is empty and more results were signalled. Example:
            // after the 100th entry of page one, the next call fetches offset 100.
            if (hasMoreEntries && (null == entries || Collections.isEmpty(entries))) {
                getMoreEntries();
            }
            if (null == entries || Collections.isEmpty(entries)) {
                throw new NoSuchElementException();
            }
            return entries.remove(0);
        }

        private void getMoreEntries() {
            String who = ":getMoreEntries() -  ";
            try {
                // position advances by the number of entries actually returned, so a short page
                // moves it less than 100.
                Pair<List<T>, Boolean> results  = aqc.getResultList(position, 100);
                entries = results.getLeft();
                hasMoreEntries = results.getRight();
                position += entries.size();
            } catch (AssetServiceException | InvalidInputException e) {
                // Don't throw an exception here.
                // Set entries and hasMoreEntries to null and false, respectively, and log warning
                entries = null;
                // After a failure, iteration ends: hasNext turns false once the buffer is gone,
                // and next throws NoSuchElementException.
                hasMoreEntries = false;
                LOGGER.warn(who + "Exception while fetching entries: " + e.toString());
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void close() {
            // Balances the increment made in the constructor; the iterator must be closed for the
            // count to drop.
            aqc.decrementReferenceCount();
        }
    }
}
