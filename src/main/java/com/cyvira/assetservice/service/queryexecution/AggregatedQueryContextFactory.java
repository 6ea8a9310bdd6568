/*
 * Spring component that builds AggregatedQueryContext instances and picks their execution strategy
 * from the request. A global-sort strategy is used when several workloads are combined with a
 * sort; otherwise the shared default strategy is used. The two factory methods differ only in
 * whether the context id is generated or supplied by the caller.
 */
package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.resolver.NamedQueryVersionResolver;
import com.cyvira.assetservice.service.cache.AssetManagerCache;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AggregatedQueryContextFactory {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AggregatedQueryContextFactory.class);

    /**
     * A single injected instance, reused by every context that needs no cross-workload sort.
     */
    @Autowired
    private DefaultQueryExecution defaultQueryExecution;

    @Autowired
	private AssetManagerCache assetManagerCache;

    @Autowired
    private NamedQueryVersionResolver namedQueryVersionResolver;

    /**
     * Factory method to create an AggregatedQueryContext
     * @param queryRequest
     * @return
     * @throws AssetServiceException
     */
    public AggregatedQueryContext createAggregatedQueryContext(QueryRequest queryRequest)
            throws AssetServiceException {
        QueryExecutionStrategy queryExecutionStrategy = getQueryExecutionStrategy(queryRequest);
        return new AggregatedQueryContext(queryRequest, queryExecutionStrategy, assetManagerCache,
                namedQueryVersionResolver);
    }

    /**
     * Overloaded factory method to create an AggregatedQueryContext that uses a given ID
     * @param queryRequest
     * @param id
     * @return
     * @throws AssetServiceException
     */
    public AggregatedQueryContext createAggregatedQueryContext(QueryRequest queryRequest, String id)
            throws AssetServiceException {
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug(":createAggregatedQueryContext() - creating aggregated query context for query name: "
    				+ queryRequest.getQueryName() + " and id: " + id);
    	}
        QueryExecutionStrategy queryExecutionStrategy = getQueryExecutionStrategy(queryRequest);
        // Unlike the other overload, this passes the caller's id to the constructor instead of
        // letting it generate a UUID.
        return new AggregatedQueryContext(queryRequest, id, queryExecutionStrategy, assetManagerCache,
                namedQueryVersionResolver);
    }

    /**
     * Chooses the query execution strategy for the request
     * @param queryRequest
     * @return
     */
    private QueryExecutionStrategy getQueryExecutionStrategy(QueryRequest queryRequest) {
        QueryExecutionStrategy queryExecutionStrategy = defaultQueryExecution;
        // A null sort counts as unsorted.
        boolean needSort = (queryRequest.getSort() != null) && queryRequest.getSort().isSorted();
        // Example: two workloads with a sorted request get the global strategy. One sorted
        // workload, or three unsorted workloads, keep the default, which reads contexts one after
        // another.
        if (queryRequest.getWorkloads().size() > 1 && needSort) {
        	// A new instance is created for each context, unlike the shared default.
        	queryExecutionStrategy = new GlobalSortQueryExecution();
        }
        return queryExecutionStrategy;
    }
}
