/*
 * Runs one named query at most once per instance and caches the result. It hands itself to the
 * strategy that the injected K8sQueryExecutors returns for the criteria query's name.
 * getSingleResult and getResultIterator both go through getResult, so they share one execution and
 * only cast the stored object. A CLEAR_CACHE request lets the chosen strategy refresh that cached
 * result.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.IteratorHint;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Optional;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class K8sQuery implements NbQuery<CyviRaResource> {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sQuery.class);
    
    private final K8sQueryContext<? extends CyviRaResource> k8sQueryContext;
    private K8sQueryExecutors k8sQueryExecutors;
    K8sQueryExecutionStrategy executor;
    /**
     * Stored on first execution; a later call asking for a different type casts the same object
     * and throws ClassCastException if it does not match.
     */
    private Object result;
    
    public K8sQuery(K8sQueryContext<? extends CyviRaResource> k8sQueryContext) {
        this.k8sQueryContext = k8sQueryContext;
    }
    
    @Override
    public Optional<CyviRaResource> getSingleResult() throws AssetServiceException {
        // A null result from the strategy becomes an empty Optional.
        return Optional.ofNullable(getResult(k8sQueryContext, CyviRaResource.class));
    }
    
    @Override
    public NbIterableResults<CyviRaResource> getResultIterator(IteratorHint hint) throws AssetServiceException {
        return getResult(k8sQueryContext, NbIterableResults.class);
    }
    
    <T> T getResult(K8sQueryContext k8sQueryContext, Class<T> returnType) {
        // A null result is not cached, so the query runs again on the next call.
        if (result != null) {
            return returnType.cast(result);
        }
        
        // Validate throws IllegalArgumentException; notEmpty below rejects both null and an empty
        // name.
        Validate.notNull(k8sQueryContext, "Criteria Query Context null!!");
        Validate.notNull(k8sQueryContext.getK8sCriteriaQuery(), "Criteria Query null!!");
        
        String queryName = k8sQueryContext.getK8sCriteriaQuery().getQueryName();
        Validate.notEmpty(queryName, "Criteria Query name null !!");
        
        String who = ":getResult() -";
        LOGGER.info(who + "Received request for executing query " + queryName);
        
        // Needs setExecutors to have been called by Spring injection before the first execution.
        executor = k8sQueryExecutors.forQuery(queryName);
        result = executor.execute(this, returnType);
        
        return returnType.cast(result);
    }
    
    public K8sQueryContext<? extends CyviRaResource> getK8sQueryContext() {
        return k8sQueryContext;
    }
    
    @Autowired
    public void setExecutors(K8sQueryExecutors executors) {
        this.k8sQueryExecutors = executors;
    }
    
    @Override
    public void processCacheControlRequest(CacheControlRequest req) {
        // Acts only once an execution has stored both the strategy and a non-null result; any
        // other request value is ignored.
        if (req == CacheControlRequest.CLEAR_CACHE && ObjectUtils.allNotNull(executor, result)) {
            executor.refreshResults(k8sQueryContext, result);
        }
        
    }
}
