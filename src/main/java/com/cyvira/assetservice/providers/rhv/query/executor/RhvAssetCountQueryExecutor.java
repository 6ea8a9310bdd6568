/*
 * Totals asset counts across every RhvAssetType value. For each type it asks the factory for the
 * matching service with the request locale and adds that service's count for the same query
 * context. The sum is then wrapped as an "rhvAssetsCount" resource.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetCount;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.service.RhvIterableResultService;
import com.cyvira.assetservice.providers.rhv.service.RhvIterableResultsFactoryService;
import com.cyvira.assetservice.providers.rhv.util.RhvAssetType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Executor class to retrieve asset count given a query context.
 *
 */

@Component
public class RhvAssetCountQueryExecutor implements RhvQueryExecutor {

    @Autowired
    private RhvIterableResultsFactoryService assetFactoryService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetCountQueryExecutor.class);

    @Override
    public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
            Class<T> resultType) throws AssetServiceException {
        // Starts at zero so the first addition has a base; it is read and written only by this
        // thread inside the loop.
        AtomicReference<Long> countRef = new AtomicReference<>();
        countRef.set((long)0);
        for (RhvAssetType assetType : RhvAssetType.values()) {
            RhvIterableResultService rhvAssetService = assetFactoryService.getRhvAssetServiceByAssetType(assetType, rhvQueryContext.getLocale());
            // The Long is unboxed in the addition below, so a null count from any service throws
            // NullPointerException; counts of 3, 0 and 5 across the types give 8.
            Long count = rhvAssetService.getCount(rhvQueryContext);
            LOGGER.debug(rhvAssetService + " returned " + count + " assets");
            countRef.set( countRef.get() + count);
        }
        RhvAssetCount resource = new RhvAssetCount("rhvAssetsCount" , countRef.get());
        // resultType must be RhvAssetCount or one of its supertypes, or the cast throws
        // ClassCastException.
        return resultType.cast(resource);
    }
}
