package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.assetservice.providers.nutanixahv.query.NtnxAssetTypeIterator;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AccessControlFilter implements ResourceFilter{
    /**
     * applyForward walks this map in its own entry order while applyBackward walks enum order;
     * they match only when the map keeps enum order.
     */
    private Map<NtnxAssetResourceType, NtnxAssetTypeIterator> assetTypeIteratorMap;
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlFilter.class);

    public AccessControlFilter(Map<NtnxAssetResourceType, NtnxAssetTypeIterator> assetTypeIteratorMap) {
        this.assetTypeIteratorMap = assetTypeIteratorMap;
    }

    /**
     * Returns the next batch of assets from the asset type iterators in the given direction.
     * @param direction - NEXT or PREVIOUS
     * @param offset - application starts with offset value - 0
     * @param batchSize - requested list size
     * @return list of assets accessible to the subject
     */
    @Override
    public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize) {
        // Stays empty when the direction is neither NEXT nor PREVIOUS; an error is logged and
        // nothing is thrown.
        List<CyviRaResource> resources = new ArrayList<>();
        switch(direction) {
            case NEXT:
                resources = applyForward(offset, batchSize);
                break;
            case PREVIOUS:
                resources = applyBackward(offset, batchSize);
                break;
            default:
                LOGGER.error("Invalid iterator direction provided");
        }
        return resources;
    }

    /**
     * Forward Iterator
     * @param offset - from where fetch data should start
     * @param batchSize - size of data to fetch
     * @return - list of assets accessible to subject
     */
    public List<CyviRaResource> applyForward(long offset, int batchSize) {
        List<CyviRaResource> resources = new ArrayList<>();
        // A shared mutable holder so each type iterator can consume the offset and pass the
        // remainder on to the next type.
        AtomicReference<Long> finalOffset = new AtomicReference<>(offset);
        //parse asset types one by one and fetch accessible assets
        for(Map.Entry<NtnxAssetResourceType, NtnxAssetTypeIterator> assetType : assetTypeIteratorMap.entrySet()) {
            // Every type is visited even after the batch is full; getNextTypeData then does
            // nothing for it.
            getNextTypeData(assetType.getValue(), batchSize, finalOffset, resources);
        }
        LOGGER.debug("Returned " + resources.size() + " assets");
        return resources;
    }

    /**
     * Forward iterator logic
     * @param typeIterator - type iterator of asset
     * @param batchSize - size of data to fetch
     * @param finalOffset - from where fetch data should start
     * @param resources - list of accessible assets to subject
     */
    private void getNextTypeData(NtnxAssetTypeIterator typeIterator, int batchSize, AtomicReference<Long> finalOffset, List<CyviRaResource> resources) {
        // Asks each call only for the room left, so the batch never grows past batchSize through
        // this loop.
        while(typeIterator.hasNext() && resources.size() < batchSize) {
            //fetch next set of records from asset store
            List<CyviRaResource> resourcesList = typeIterator.getNext(finalOffset, batchSize - resources.size());
            //if fetched data is null or empty then break this loop and go to next asset type
            if(CollectionUtils.isEmpty(resourcesList)) {
                // An empty fetch ends this type early even if hasNext is still true, which
                // prevents an endless loop.
                break;
            } else {
                resources.addAll(resourcesList);
            }
        }
        //if current type is over and still we have some space for assets then calculate updated offset as next typeIterator starts with 0
        if(!typeIterator.hasNext() && resources.size() < batchSize) {
            // Example: offset 25 with 20 records in this type leaves 5 for the next type, which
            // counts from 0.
            long lastCount = typeIterator.getTotalRecordCount(false);
            // Only done when this type is used up and the batch still has room; a full batch keeps
            // the offset as is.
            finalOffset.set(finalOffset.get() - lastCount);
        }
    }

    /**
     * Backward Iterator
     * @param offset - from where fetch data should start
     * @param batchSize - size of data to fetch
     * @return - list of assets accessible to subject
     */
    public List<CyviRaResource> applyBackward(long offset, int batchSize) {
        List<CyviRaResource> resources = new ArrayList<>();
        AtomicReference<Long> finalOffset = new AtomicReference<>(offset);
        //parse asset types one by one in declaration order
        for(NtnxAssetResourceType assetType : NtnxAssetResourceType.values()) {
            // A type missing from the map gives null here, and getNextTypeData would then throw.
            getNextTypeData(assetTypeIteratorMap.get(assetType), batchSize, finalOffset, resources);
        }
        LOGGER.debug("Returned " +  resources.size() + " assets for default filter");
        return resources;
    }

    /**
     * Resets every asset type iterator.
     */
    @Override
    public void reset() {
        // Resets every type iterator so the next apply starts again from the first type.
        assetTypeIteratorMap.forEach((k, v) -> v.reset());
    }
}
