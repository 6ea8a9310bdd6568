/*
 * A read-only view over results that a NamedQueryExecutor has already placed in a
 * QueryResponseContext. The single-result and iterator accessors only read that context, and a
 * CLEAR_CACHE request asks the executor to refresh it in place using the original QueryContext.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A query whose results are taken from a query response context.
 */
@Component
@Scope("prototype")
public class SqlQuery implements NbQuery {

    private QueryContext queryContext;
    private NamedQueryExecutor namedQueryExecutor;
    private QueryResponseContext queryResponseContext;

    public SqlQuery(NamedQueryExecutor namedQueryExecutor, QueryContext queryContext,
            QueryResponseContext queryResponseContext) {
        this.namedQueryExecutor = namedQueryExecutor;
        this.queryContext = queryContext;
        this.queryResponseContext = queryResponseContext;
    }

    @Override
    public Optional<CyviRaResource> getSingleResult() {
        // A null response becomes an empty Optional rather than an error.
        return Optional.ofNullable(this.queryResponseContext.getResponse());
    }

    @Override
    public NbIterableResults getResultIterator(IteratorHint hint) {
        // The hint is not used; this returns the context's paginated response whatever hint is
        // given.
        return this.queryResponseContext.getPaginatedResponse();
    }

    @Override
    public void processCacheControlRequest(CacheControlRequest cacheControlRequest) {
        // Any other cache-control request is ignored.
        if (cacheControlRequest == CacheControlRequest.CLEAR_CACHE) {
            this.namedQueryExecutor.refreshResults(this.queryContext, this.queryResponseContext);
        }
    }
}
