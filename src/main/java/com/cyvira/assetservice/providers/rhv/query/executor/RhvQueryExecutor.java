package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * This is a guide line for defining the executors to process a particular
 * query requested by the users
 */
public interface RhvQueryExecutor {
    /**
     * Method to execute RHV {@code OData} query
     * @param resultType to denote the final response POJO
     */
    @SuppressWarnings({"java:S1452"})
    <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, Class<T> resultType)
            throws AssetServiceException;
}
