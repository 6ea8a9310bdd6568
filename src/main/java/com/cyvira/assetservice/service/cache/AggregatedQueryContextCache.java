package com.cyvira.assetservice.service.cache;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContext;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContextFactory;
import com.cyvira.assetservice.service.queryexecution.QueryRequest;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The aggregated query context cache class.
 */
@Component
public class AggregatedQueryContextCache
{
    /**
     * An abstraction of logger.
     */
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(AggregatedQueryContextCache.class);

    /**
     * The asset service aggregated query context cache instance.
     */
    @Autowired private IAssetServiceCache<AggregatedQueryContext> assetServiceAggregatedQueryContextCache;

    /**
     * Aggregated queyr context factory class.
     */
    @Autowired private AggregatedQueryContextFactory aggregatedQueryContextFactory;

    /**
     * Get aggregated query context using context id.
     *
     * @param jwt session jwt
     * @param id aggregated query context id
     * @return aggregated query context object
     */
    public AggregatedQueryContext getAggregatedQueryContext(final String jwt, final String id)
    {
        return assetServiceAggregatedQueryContextCache.get(jwt, id);
    }

    /**
     * Get the aggregated query context using query request. Will create it if not available in cache
     *
     * @param queryRequest the query request.
     * @return aggregated query context object
     */
    public AggregatedQueryContext getAggregatedQueryContext(final QueryRequest queryRequest)
            throws AssetServiceException
    {
        //Check cache to see if aggregated query context already exists, keyed by the query request hash
        final String contextKey = queryRequest.getSha256Hash();
        //First try fetching whole aggregated context from cache with the session specific jwt
        AggregatedQueryContext context
                = assetServiceAggregatedQueryContextCache.get(queryRequest.
                getAuthorizationContext().getSessionJwtString(), contextKey);
        if(null != context)
        {
            if(LOGGER.isDebugEnabled())
            {
                LOGGER.debug(":getAggregatedQueryContext() - an aggregated query context found in cache. Context Id: "
                        + context.getId());
            }
            return context;
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(":getAggregatedQueryContext() - an aggregated query context does not exist in cache. Creating one.");
        }
        // The factory is given the hash as the context id, so the saved key and the id used on
        // release match.
        context = aggregatedQueryContextFactory.createAggregatedQueryContext(queryRequest, contextKey);
        return saveAggregatedQueryContext(queryRequest.getAuthorizationContext().getSessionJwtString(),
                contextKey, context);
    }

    /**
     * Create a new aggregated query context from the parameter request and save it to cache.
     *
     * @param queryRequest the query request.
     * @return the aggregated query context.
     */
    public AggregatedQueryContext createAndSaveAggregatedQueryContext(final QueryRequest queryRequest)
            throws AssetServiceException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating a new aggregated query context and save to cache.");
        }

        // Unlike the hash-keyed path, the id comes from the created context, so each call gets its
        // own cache entry.
        final AggregatedQueryContext aggregatedQueryContext =
                aggregatedQueryContextFactory.createAggregatedQueryContext(queryRequest);

        return saveAggregatedQueryContext(queryRequest.getAuthorizationContext().getSessionJwtString(),
                aggregatedQueryContext.getId(), aggregatedQueryContext);
    }

    /**
     * The real save for create functions.
     *
     * @param aggregatedQueryContext the aggregated query context.
     * @return the saved query context or the potential existing one from cache.
     */
    private AggregatedQueryContext saveAggregatedQueryContext(final String jwt, final String id,
                                                              final AggregatedQueryContext aggregatedQueryContext)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Preparing to save aggregated query context with id:" + id + " to cache.");
        }

        // Another thread may have stored a context under the same key since the lookup; the first
        // one stored wins.
        final AggregatedQueryContext existingContext
                = assetServiceAggregatedQueryContextCache.putIfAbsent(jwt, id, aggregatedQueryContext);
        if (null != existingContext)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Jwt session exists. Closing duplicated aggregated query context with id: " + id);
            }

            // The losing duplicate is closed so its resources are not leaked, and the caller gets
            // the shared instance.
            aggregatedQueryContext.close();
            return existingContext;
        }

        return aggregatedQueryContext;
    }

    public void releaseAggregatedQueryContext(final AggregatedQueryContext aggregatedQueryContext)
    {
        // The key is rebuilt from the context's own request jwt and id, which must equal the key
        // used when it was saved.
        assetServiceAggregatedQueryContextCache.decrementRefCount(aggregatedQueryContext.getQueryRequest().
                getAuthorizationContext().getSessionJwtString(), aggregatedQueryContext.getId());
    }

}
