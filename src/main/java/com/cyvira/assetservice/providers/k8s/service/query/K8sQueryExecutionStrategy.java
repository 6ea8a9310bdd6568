/*
 * Contract for running one named query into the requested return type, with an optional no-op hook
 * that refreshes a cached result on a cache-clear request.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.nbserialize.resource.CyviRaResource;

public interface K8sQueryExecutionStrategy {
    
    <T> T execute(K8sQuery query, Class<T> returnType);
    
    default void refreshResults(K8sQueryContext<? extends CyviRaResource> queryContext, Object results) {
    }
}
