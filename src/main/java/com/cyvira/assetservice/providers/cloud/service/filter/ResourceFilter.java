/*
 * Contract for the paging resource filters, which turn a direction, offset, batch size and
 * parameter map into one batch of resources, and can be reset.
 */
package com.cyvira.assetservice.providers.cloud.service.filter;

import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Map;

public interface ResourceFilter {
	
	public enum IteratorDirection{
		NEXT,
		PREVIOUS
	}

	public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize,
			Map<String, Object> params) throws Exception;
	
	public void reset();
}
