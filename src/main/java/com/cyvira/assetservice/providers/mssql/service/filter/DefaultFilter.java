/*
 * Takes a window of assets from a parent filter by pulling one asset at a time forward, skipping
 * the first offset assets and collecting until the batch is full; reset passes straight through to
 * the parent.
 */
package com.cyvira.assetservice.providers.mssql.service.filter;

import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.service.AssetTypeIterator;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * DefaultFilter is tracked as an optional filter in the chain of responsibility
 * Returns the list that satisfies the window given by the offset and batch size
 */
@Component
@Scope("prototype")
public class DefaultFilter implements ResourceFilter {

    private final static ILogger LOGGER = LoggerFactory.getLogger(DefaultFilter.class);
    private ResourceFilter parentFilter = null;

    public DefaultFilter(ResourceFilter parentFilter, Map<AssetType, AssetTypeIterator> assetTypeIteratorMap, QueryContext qc) {
        this.parentFilter = parentFilter;
    }

    @Override
    public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize, Map<String, Object> params) throws Exception {
        List<CyviRaResource> resources = new ArrayList<>();
        final AtomicReference<Long> finalOffset = new AtomicReference<>(offset);
        // The parent is always asked for the next single asset from its current position, whatever
        // direction was passed in, so each pull advances the parent.
        List<CyviRaResource> tempResourceList = parentFilter.apply(IteratorDirection.NEXT, 0, 1, params);
        while (!tempResourceList.isEmpty() && resources.size() < batchSize) {
            if (finalOffset.get() <= 0) {
                resources.addAll(tempResourceList);
            }
            finalOffset.set(finalOffset.get() - 1);
            // Skipping the pull once the batch is full avoids consuming a parent asset that this
            // call would not return. Example: offset 1, batch 2 skips the first asset, keeps the
            // next two and makes three pulls in all.
            if (resources.size() < batchSize) {
                tempResourceList = parentFilter.apply(IteratorDirection.NEXT, 0, 1, params);
            }

        }
        LOGGER.info("Returned " + resources.size() + " assets for default filter");
        return resources;
    }

    @Override
    public void reset() {
        parentFilter.reset();
    }
}
