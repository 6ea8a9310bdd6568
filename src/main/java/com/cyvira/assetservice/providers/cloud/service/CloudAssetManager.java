/*
 * Prototype-scoped AssetManager for cloud assets. Each instance keeps the link prefix and
 * authorization context from its construction params. createQuery copies those, along with the
 * criteria query's own context, onto the query's QueryContext. It then binds that context to a
 * CloudQuery bean taken from the Spring application context. The criteria builder is the injected
 * CloudCriteriaBuilder bean.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.providers.cloud.util.Constants;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each bean lookup its own instance, so the per-caller link prefix and auth
 * context fields are not shared between callers.
 */
@Component
@Scope ("prototype")
public class CloudAssetManager implements AssetManager
{
    @Autowired
    private ApplicationContext appContext;

    @Autowired
    CloudCriteriaBuilder criteriaBuilder;
    private String linkPrefix = null;
    private AuthorizationContext authContext = null;

    public CloudAssetManager(AssetManagerParams assetManagerParams)
    {
        this.linkPrefix = assetManagerParams.getLinkPrefix();
        this.authContext = assetManagerParams.getAuthContext();
    }

    @Override
    public NbCriteriaBuilder getCriteriaBuilder()
    {
        return criteriaBuilder;
    }

    @Override
    public <T> NbQuery<T> createQuery(NbCriteriaQuery<T> criteriaQuery)
    {
        // The cast requires a CloudCriteriaQuery; any other NbCriteriaQuery implementation throws
        // ClassCastException here.
        CloudCriteriaQuery cloudCriteriaQuery = (CloudCriteriaQuery)criteriaQuery;
        QueryContext queryContext = cloudCriteriaQuery.getQueryContext();
        
        // A null prefix or auth context is skipped, so any value already set on the query context
        // is left in place.
        if (!Objects.isNull(linkPrefix))
        {
            queryContext.setLinkPrefix(linkPrefix);
        }
       
        if (!Objects.isNull(authContext))
        {
            queryContext.setAuthContext(authContext);
        }

        NbCriteriaQueryContext context = cloudCriteriaQuery.getContext();
        queryContext.setContext(context);

        // The query comes from the application context rather than being constructed directly, so
        // Spring wires its dependencies.
        CloudQuery sqlQuery = appContext.getBean(CloudQuery.class);
        sqlQuery.setQueryContext(queryContext);
        return sqlQuery;
    }
    // Always reports open, and close does nothing.
    @Override
    public boolean isOpen()
    {
        return true;
    }

    @Override
    public void close() {

    }

    @Override
    public String getWorkloadType() {
        return null;
    }

    @Override
    public List<String> getWorkloadNamespaceParts()
    {
        // Builds a new list from the base namespace iterable on every call.
        return IteratorUtils.toList(Constants.getBaseNamespace().iterator());
    }
}
