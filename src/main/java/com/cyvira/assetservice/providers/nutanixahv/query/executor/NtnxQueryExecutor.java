/*
 * Common contract for AHV query executors: run the query held in the given context and return its
 * result cast to the requested type.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.nbserialize.resource.CyviRaResource;

public interface NtnxQueryExecutor {

	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType) throws AssetServiceException;
}
