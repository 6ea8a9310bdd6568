/*
 * Runs one named query described by a QueryContext. Each call to getSingleResult or
 * getResultIterator asks NamedQueryExecutionFactory for an executor matching the context, then has
 * that executor run the same context. The iterator from the latest getResultIterator call is kept.
 * A clear-cache request can then drop the context's stored asset ids and reset that iterator in
 * place. setQueryContext must be called before any of these methods, since each one reads the
 * context without a null check.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.service.query.CloudQueryExecutor;
import com.cyvira.assetservice.providers.cloud.service.query.NamedQueryExecutionFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Optional;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Declaration of a named query.
 *
 */
@Component
@Scope("prototype")
public class CloudQuery implements NbQuery {
	/**
	 * Null until setQueryContext is called; shared by the two query methods and by cache handling.
	 */
	private QueryContext queryContext = null;
	/**
	 * Set only by getResultIterator and read only by processCacheControlRequest.
	 */
	private NbIterableResults resultIterator;
	private CloudQueryExecutor executor;
	
	@Autowired
	private NamedQueryExecutionFactory namedQueryExecutionFactory;
	
	/**
	 * This is to get the Query context
	 * @return queryContext
	 */
	public QueryContext getQueryContext() {
		return queryContext;
	}

	/**
	 * This will set the query context
	 * @param queryContext
	 */
	public void setQueryContext(QueryContext queryContext) {
		this.queryContext = queryContext;
	}
	
	@Override
	public Optional<CyviRaResource> getSingleResult() throws AssetServiceException {
		// The executor is looked up again on every call, so a context changed through
		// setQueryContext picks a matching executor.
		executor = namedQueryExecutionFactory.getNamedQueryExecutor(queryContext);
		// A null result from the executor becomes an empty Optional rather than an error.
		return Optional.ofNullable(executor.execute(queryContext, CyviRaResource.class));
	}
	
	@Override
	public NbIterableResults getResultIterator(IteratorHint hint) throws AssetServiceException {
		executor = namedQueryExecutionFactory.getNamedQueryExecutor(queryContext);
		// Keeping the iterator is what lets a later clear-cache request reset it; getSingleResult
		// leaves it untouched.
		resultIterator = executor.execute(queryContext, NbIterableResults.class);
		return resultIterator;
	}

	@Override
	public void processCacheControlRequest(CacheControlRequest cacheControlRequest) throws AssetServiceException {
		// Any request value other than CLEAR_CACHE is ignored.
		if (CacheControlRequest.CLEAR_CACHE == cacheControlRequest) {
			// Drops the pending future of asset ids held by the context.
			queryContext.setAssetIds(null);
			// Both "assets" and "related-assets" reset a stored iterator only when one exists
			// from getResultIterator.
			if("assets".equals(queryContext.getQueryName()) && ObjectUtils.allNotNull(resultIterator)) {
				((AssetIterator) resultIterator).reset();
			} else if("related-assets".equals(queryContext.getQueryName()) && ObjectUtils.allNotNull(resultIterator)) {
				((FullyCachedAssetIterator) resultIterator).reset(queryContext);
			}
		}
	}
}
