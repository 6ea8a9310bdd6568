package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each caller its own instance, since the parent filter chain keeps
 * iteration state.
 */
@Component
@Scope("prototype")
public class DefaultFilter implements ResourceFilter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultFilter.class);
    private ResourceFilter parentFilter;

    public DefaultFilter(ResourceFilter parentFilter) {
        this.parentFilter = parentFilter;
    }

    /**
     * This runs at second level of chain. Here we take up to batchSize assets from the list returned by parent filter
     * @param direction - NEXT or PREVIOUS
     * @param offset - application starts with offset value - 0
     * @param batchSize - page size of the list
     * @return list of assets accessible to subject
     */
    @Override
    public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize) {
        List<CyviRaResource> resources = new ArrayList<>();
        //Call parent filter logic
        List<CyviRaResource> tempResourceList = parentFilter.apply(IteratorDirection.NEXT, offset, batchSize);
        //copy data fetched from parent filter
        for(CyviRaResource tempResource: tempResourceList) {
            //if the number of records are already achieved then break
            if(resources.size() >= batchSize) {
                break;
            }
            //if the requested size is not achieved then add the asset
            else {
                resources.add(tempResource);
            }
        }
        LOGGER.info("Returned " + resources.size() + " assets for default filter");
        return resources;
    }

    /**
     * Let parent filter know to reset the filter.
     */
    @Override
    public void reset() {
        // Resets pass through to the parent, down to the type iterators.
        parentFilter.reset();
    }
}
