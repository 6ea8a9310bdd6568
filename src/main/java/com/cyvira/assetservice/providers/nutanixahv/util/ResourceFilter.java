package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Any class can implement ResourceFilter interface to filter a list of CyviRaResource objects
 * page by page.
 */
public interface ResourceFilter {

    /**
     * specifies the direction of request
     */
    enum IteratorDirection {
        /**
         * NEXT and PREVIOUS tell the filter which way the page request moves from offset.
         */
        NEXT,
        PREVIOUS;
    }

    /**
     * Filters the resources for the requested page
     * @param direction: direction of the page request
     * @param offset: offset of the page
     * @param limit: the requested limit for the number of items per page
     * @return: list of filtered resources
     */
    List<CyviRaResource> apply(IteratorDirection direction, long offset, int limit);

    /**
     * Resets the state of the filter
     */
    void reset();

}
