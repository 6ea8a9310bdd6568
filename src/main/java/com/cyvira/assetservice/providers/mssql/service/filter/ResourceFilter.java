package com.cyvira.assetservice.providers.mssql.service.filter;

import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Map;

/**
 * Resource filter interface to be implemented by any filter managed by Chain of Responsibility pattern
 */
public interface ResourceFilter {
    /**
     * NEXT reads forward from the current position and PREVIOUS reads backward; filters keep their
     * position between apply calls.
     */
    enum IteratorDirection {
        NEXT,
        PREVIOUS
    };

    /**
     * Chain Of Responsibility method based on provided execution order to be used by dependent filters that
     * have reference to the current filter object
     *
     * @param direction
     * @param offset
     * @param batchSize
     * @param params
     * @return
     * @throws Exception
     */
    public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize, Map<String, Object> params) throws Exception;

    /**
     * Resets the iterator state back to the beginning
     */
    public void reset();
}
