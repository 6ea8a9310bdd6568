/*
 * Answers Nutanix AHV topology queries by passing the whole query context to the topology query
 * service and returning its result cast to the requested type.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxTopologyQueryService;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Executes topology queries.
 */
@Component
public class NtnxTopologyQueryExecutor implements NtnxQueryExecutor {

	@Autowired
	NtnxTopologyQueryService ntnxTopologyQueryService;
	
	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType) 
			throws AssetServiceException {
		
		// The cast throws ClassCastException when resultType does not match what getTopology
		// returns.
		return resultType.cast(ntnxTopologyQueryService.getTopology(ntnxQueryContext));
	}
}
