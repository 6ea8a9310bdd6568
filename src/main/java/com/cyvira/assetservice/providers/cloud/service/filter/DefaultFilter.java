/*
 * Passes paging requests on to a parent filter and returns at most batchSize of its results. apply
 * always asks the parent for NEXT, whatever direction it was given, and reset just resets the
 * parent.
 */
package com.cyvira.assetservice.providers.cloud.service.filter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DefaultFilter implements ResourceFilter {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultFilter.class);
	private ResourceFilter parentFilter = null;
	
	public DefaultFilter(ResourceFilter parentFilter) {
		this.parentFilter = parentFilter;
	}

	@Override
	public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize,
			Map<String, Object> params) throws Exception {
		
		List<CyviRaResource> resources = new ArrayList<>();
		List<CyviRaResource> tempResourceList = parentFilter.apply(IteratorDirection.NEXT, offset, batchSize, params);
		for(CyviRaResource tempResource: tempResourceList) {
			// Items from the parent beyond batchSize are dropped: the loop still walks the rest of
			// the list but adds nothing more.
			if(resources.size() < batchSize) {
				resources.add(tempResource);
			}
		}
		LOGGER.info("Returned " + resources.size() + " assets for default filter");
		return resources;
	}

	@Override
	public void reset() {
		parentFilter.reset();		
	}	
}
