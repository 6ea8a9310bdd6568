/*
 * Pages through the per-type asset iterators and keeps only the assets that the request's auth
 * context may view, returning a window of them. Forward paging walks the asset types in
 * declaration order and backward paging walks them in reverse, reading one asset at a time. A
 * single skip counter is carried across the types, so the offset counts viewable assets only. Each
 * type's loop reads the shared result list and stops once the batch is full. The access helper is
 * fetched after wiring, so apply needs the post-construct step to have run, and reset rewinds
 * every type iterator.
 */
package com.cyvira.assetservice.providers.mssql.service.filter;

import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.service.AccessControlUtil;
import com.cyvira.assetservice.providers.mssql.service.AssetTypeIterator;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * AccessControlFilter is tracked as a filter to narrow down data by access control
 * by means of chain of responsibility design pattern
 */
@Component
@Scope("prototype")
public class AccessControlFilter implements ResourceFilter {
    @Autowired
    ApplicationContext context;
    // Request specific query context
    private QueryContext queryContext = null;
    /**
     * One iterator per asset type. The iterators keep the paging position between calls, so every
     * read here moves that position for later calls.
     */
    private Map<AssetType, AssetTypeIterator> assetTypeIteratorMap = null;
    private AccessControlUtil accessControlUtil = null;
    private final static ILogger LOGGER = LoggerFactory.getLogger(AccessControlFilter.class);

    /**
     * Reads straight from the type iterators, so no parent filter is stored.
     */
    public AccessControlFilter(ResourceFilter parentFilter, Map<AssetType, AssetTypeIterator> assetTypeIteratorMap, QueryContext qc) {
        this.assetTypeIteratorMap = assetTypeIteratorMap;
        this.queryContext = qc;
    }

    /**
     * Runs after injection, when the context field has been set, which is why the helper lookup
     * cannot happen in the constructor.
     */
    @PostConstruct
    public void initializeAccessControl() {
        accessControlUtil = context.getBean(AccessControlUtil.class);
    }

    @Override
    public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize, Map<String, Object> params) throws AccessControlException {
        List<CyviRaResource> resources = new ArrayList<>();

        // A direction that matches neither case is logged, and the empty list is returned.
        switch (direction) {
            case NEXT:
                resources = applyForward(offset, batchSize, params);
                break;
            case PREVIOUS:
                resources = applyBackward(offset, batchSize, params);
                break;
            default:
                LOGGER.error("Invalid iterator direction provided");
                break;
        }

        return resources;
    }

    public List<CyviRaResource> applyForward(long offset, int batchSize, Map<String, Object> params) throws AccessControlException {
        List<CyviRaResource> resources = new ArrayList<>();
        // A mutable holder lets the helper count down the assets still to skip and share that
        // count across every asset type in this call.
        final AtomicReference<Long> finalOffset = new AtomicReference<>(offset);

        // With a type given, only that type's iterator is read. Otherwise types are drained in
        // declaration order until the batch fills, and later types are not read once it is full.
        if (params.containsKey("ASSET_TYPE")) {
            AssetType assetType = (AssetType) params.get("ASSET_TYPE");
            AssetTypeIterator typeIterator = assetTypeIteratorMap.get(assetType);
            LOGGER.debug(String.format("Asset type: [%s]", assetType));
            getNextTypeData(typeIterator, batchSize, finalOffset, resources);
        } else {
            for (AssetType assetType: AssetType.values()) {
                getNextTypeData(assetTypeIteratorMap.get(assetType), batchSize, finalOffset, resources);
            }
        }
        LOGGER.info("Returned " + resources.size() + " assets for default filter");
        return resources;
    }

    /**
     * Single execution of forward direction data iteration
     * @param typeIterator
     * @param batchSize
     * @param finalOffset
     * @param resources
     * @throws AccessControlException
     */
    private void getNextTypeData(AssetTypeIterator typeIterator, int batchSize, AtomicReference<Long> finalOffset, List<CyviRaResource> resources) throws AccessControlException {
        // Each pass reads one asset. Assets that fail the access check are consumed but neither
        // counted nor returned. Example: offset 2, batch 3 and viewable assets a b c d e return c
        // d e, with the counter going 2, 1, 0, -1, -2 and ending at -3.
        while (typeIterator.hasNext() && resources.size() < batchSize) {
            List<CyviRaResource> unfilteredResources = typeIterator.getNext(1);
            // An empty read ends this type even though hasNext reported more.
            if (unfilteredResources.isEmpty()) {
                break;
            }
            CyviRaResource unfilteredResource = unfilteredResources.get(0);
            // Global filtering based on access control.
            // Both offset and return list sizes windows are adjusted here
            if (checkAccess(unfilteredResource)) {
                if (finalOffset.get() <= 0) {
                    resources.add(unfilteredResource);
                }
                // Decremented for every viewable asset, including added ones, so once it reaches
                // zero or below each later viewable asset is kept.
                finalOffset.set(finalOffset.get() - 1);
            }
        }
    }

    public List<CyviRaResource> applyBackward(long offset, int batchSize, Map<String, Object> params) throws AccessControlException {
        List<CyviRaResource> resources = new ArrayList<>();
        final AtomicReference<Long> finalOffset = new AtomicReference<>(offset);

        if (params.containsKey("ASSET_TYPE")) {
            AssetType assetType = (AssetType) params.get("ASSET_TYPE");
            AssetTypeIterator typeIterator = assetTypeIteratorMap.get(assetType);
            getPreviousTypeData(typeIterator, batchSize, finalOffset, resources);
        } else {
            AssetType[] assetTypes = AssetType.values();
            // Backward paging visits the types in reverse declaration order, mirroring the forward
            // walk.
            for (int i = assetTypes.length - 1; i >= 0; i--) {
                getPreviousTypeData(assetTypeIteratorMap.get(assetTypes[i]), batchSize, finalOffset, resources);
            }
        }
        LOGGER.info("Returned " + resources.size() + " assets for default filter");
        return resources;
    }

    /**
     * Single execution of backwards direction data iteration
     * @param typeIterator
     * @param batchSize
     * @param finalOffset
     * @param resources
     * @throws AccessControlException
     */
    private void getPreviousTypeData(AssetTypeIterator typeIterator, int batchSize, AtomicReference<Long> finalOffset, List<CyviRaResource> resources) throws AccessControlException {
        // Mirrors the forward loop: reads one earlier asset per pass and applies the same access
        // check and skip counting.
        while (typeIterator.hasPrevious() && resources.size() < batchSize) {
            List<CyviRaResource> unfilteredResources = typeIterator.getPrevious(1);
            if (unfilteredResources.isEmpty()) {
                break;
            }
            CyviRaResource unfilteredResource = unfilteredResources.get(0);
            if (checkAccess(unfilteredResource)) {
                if (finalOffset.get() <= 0) {
                    resources.add(unfilteredResource);
                }
                finalOffset.set(finalOffset.get() - 1);
            }
        }
    }

    @Override
    public void reset() {
        // Rewinds every type iterator in the map, including types this request never read.
        assetTypeIteratorMap.forEach((k, v) -> v.reset());
    }

    /**
     * Checks the access of current asset
     * Applies a global list filtering
     *
     * @param resource
     * @return
     * @throws AccessControlException
     */
    private boolean checkAccess(CyviRaResource resource) throws AccessControlException {
        // Access is judged one asset at a time against the auth context held by this request's
        // query context.
        return accessControlUtil.canView(resource, queryContext.getAuthContext());
    }
}
