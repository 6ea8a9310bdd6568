/*
 * Runs one Nutanix asset query, bound to a context and a link prefix when it is built. Both result
 * methods first set the link prefix on the context, then pick an executor from the factory by the
 * query name derived from the context and run it. One asks the executor for a single resource and
 * the other for an iterator. The iterator is kept so that a later cache-clear request can reset it
 * with refresh.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.query.executor.NtnxQueryExecutor;
import com.cyvira.assetservice.providers.nutanixahv.query.executor.NtnxQueryExecutorFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Optional;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class NtnxQuery implements NbQuery<CyviRaResource> {

	private NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext;

	private NbIterableResults resultIterator;

	@Autowired
	private NtnxQueryExecutorFactory queryExecutorFactory;
	
	@Autowired
	NtnxAssetObjectConverter ntnxAssetObjConverter;

	private String linkPrefix;

	public NtnxQuery(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String linkPrefix) {
		this.ntnxQueryContext = ntnxQueryContext;
		this.linkPrefix = linkPrefix;
	}

	@Override
	public Optional<CyviRaResource> getSingleResult() throws AssetServiceException {
		// The prefix is written to the context on each call, so the executor sees it whichever
		// result method runs.
		ntnxQueryContext.setLinkPrefix(linkPrefix);
        NtnxQueryExecutor queryExecutor = queryExecutorFactory.getByQueryName(NtnxQueryName.getByName(ntnxQueryContext),
                ntnxQueryContext);
        // Optional.of throws NullPointerException if the executor returns null, so a missing
        // result never comes back as an empty Optional.
        return Optional.of(queryExecutor.execute(ntnxQueryContext, CyviRaResource.class));
	}

	@Override
	public NbIterableResults<CyviRaResource> getResultIterator(IteratorHint hint) throws AssetServiceException {
		ntnxQueryContext.setLinkPrefix(linkPrefix);
        NtnxQueryExecutor queryExecutor = queryExecutorFactory.getByQueryName(NtnxQueryName.getByName(ntnxQueryContext),
                ntnxQueryContext);
		// Stored for processCacheControlRequest; until this runs, a cache clear has no iterator to
		// reset.
		resultIterator = queryExecutor.execute(ntnxQueryContext, NbIterableResults.class);
		return resultIterator;
	}

	@Override
	public void processCacheControlRequest(CacheControlRequest cacheControlRequest) throws AssetServiceException {

		if (cacheControlRequest == CacheControlRequest.CLEAR_CACHE) {
			// The context's asset ids are cleared for every query name, not only assets.
			ntnxQueryContext.setAssetIds(null);
			NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery = ntnxQueryContext.getNtnxCriteriaQuery();
			String queryName = ntnxCriteriaQuery.getQueryName();
			if ("assets".equals(queryName)) {
				// Only an assets query whose iterator already exists is reset, and the cast
				// requires the executor to have returned an NtnxIterableResults, otherwise a
				// ClassCastException follows.
				if (ObjectUtils.allNotNull(resultIterator)) {
					((NtnxIterableResults) resultIterator).reset(true);
				}
			}
		}
	}
}
