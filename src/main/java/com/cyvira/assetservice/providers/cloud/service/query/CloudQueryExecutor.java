package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;

import java.util.List;

/**
 * Interface that represents the core cloud query control.
 * Used for the Strategy pattern (executor).
 * 
 */
public interface CloudQueryExecutor {

    /**
     * Method to execute query.
     * @param <T>
     * @param queryContext Query context
     * @param type Type of return value
     * @return Typed return value
     * @throws AssetServiceException
     */
    <T> T execute(QueryContext queryContext, Class<T> type) throws AssetServiceException;

    /**
     * Unchecked cast: callers must put a list of the expected element type under "objectList"; if
     * the key is absent this returns null.
     */
    default <T> List<T> getNamedQueryParamObjectList(QueryContext queryContext) {
        return (List<T>)queryContext.getParameters().get("objectList");
    }

}
