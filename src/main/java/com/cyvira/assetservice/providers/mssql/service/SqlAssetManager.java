/*
 * Implements AssetManager for MSSQL by turning a criteria query built with SqlCriteriaBuilder into
 * an executed SqlQuery. The constructor captures the link prefix, authorization context and
 * principal from AssetManagerParams. createQuery copies the non-null ones into the query's
 * QueryContext, runs the named query into a fresh response context, and wraps both in a SqlQuery
 * bean. Prototype scope gives each container request its own instance, so these per-caller values
 * are not shared between managers.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.providers.mssql.util.Constants;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This is the mssql asset manager
 */
@Component
@Scope(value = "prototype")
public class SqlAssetManager implements AssetManager {

    @Autowired
    private ApplicationContext appContext;

    @Autowired
    SqlCriteriaBuilder criteriaBuilder;

    @Autowired
    private NamedQueryExecutor namedQueryExecutor;

    private String linkPrefix = null;
    private AuthorizationContext authContext = null;
    private String principal = null;

    public SqlAssetManager(AssetManagerParams params)  {
        linkPrefix = params.getLinkPrefix();
        authContext = params.getAuthContext();
        principal = params.getPrincipal();
    }
    /**
     * @see NbCriteriaQuery
     */
    @Override
    public NbCriteriaBuilder getCriteriaBuilder() {
        return criteriaBuilder;
    }

    @Override
    public <T> NbQuery<T> createQuery(NbCriteriaQuery<T> criteriaQuery) {
        // Only criteria queries of this provider's type are accepted; any other NbCriteriaQuery
        // fails the cast with a ClassCastException.
        SqlCriteriaQuery sqlCriteriaQuery = (SqlCriteriaQuery) criteriaQuery;
        QueryContext queryContext = sqlCriteriaQuery.getQueryContext();
        // A null parameter leaves whatever value the query context already holds.
        if (!Objects.isNull(linkPrefix)) queryContext.setLinkPrefix(linkPrefix);
        if (!Objects.isNull(authContext)) queryContext.setAuthContext(authContext);
        if (!Objects.isNull(principal)) queryContext.setPrincipal(principal);
        QueryResponseContext responseContext = appContext.getBean(QueryResponseContext.class);
        // The query runs here, before the SqlQuery is built, so its results are already in
        // responseContext when the query object is returned.
        namedQueryExecutor.executeQuery(queryContext, responseContext);
        SqlQuery sqlQuery = appContext.getBean(SqlQuery.class, namedQueryExecutor, queryContext,
                responseContext);
        return sqlQuery;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void close() {
        //nothing to close
    }

    @Override
    public String getWorkloadType() {
        return null;
    }

    @Override
    public List<String> getWorkloadNamespaceParts() {
        // Returns the base namespace segments, in order, as a new list.
        return IteratorUtils.toList(Constants.getBaseNamespace().iterator());
    }

}
