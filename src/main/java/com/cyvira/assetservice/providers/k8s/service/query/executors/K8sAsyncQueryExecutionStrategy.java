/*
 * Contract for per-asset work that AsyncExecutor runs in the background: each call handles one
 * asset with the shared query context.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.nbserialize.resource.CyviRaResource;

interface K8sAsyncQueryExecutionStrategy<T> {

    /**
     * Method to process each asset. 
     */
	void executeAsync(T asset, K8sQueryContext<? extends CyviRaResource> k8sQueryContext);

}
