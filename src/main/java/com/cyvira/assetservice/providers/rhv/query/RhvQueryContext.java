/*
 * Carries the state of one RHV query from RhvQuery to the executors and background asset services:
 * the criteria query, link prefix, locale, principal, authorization context and operation wrapper.
 * Being prototype-scoped, each query gets its own instance, and every field stays null until it is
 * set.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;

import java.util.Locale;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RhvQueryContext<T> {

    private RhvCriteriaQuery<T> rhvCriteriaQuery;
    private String linkPrefix;
    /**
     * Set once a write or server-registration operation starts. RhvQuery treats a non-null value
     * as an operation already under way and returns its progress instead of starting it again.
     */
    private OperationResponseWrapper operationResponseWrapper;
    private AuthorizationContext authContext;
    private Locale locale;
    private String principal;

    public RhvCriteriaQuery<T> getRhvCriteriaQuery() {
        return rhvCriteriaQuery;
    }

    public void setRhvCriteriaQuery(RhvCriteriaQuery<T> rhvCriteriaQuery) {
        this.rhvCriteriaQuery = rhvCriteriaQuery;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }

    public void setAuthContext(AuthorizationContext authContext) {
        this.authContext = authContext;
    }

    public AuthorizationContext getAuthContext() {
        return authContext;
    }
    
    public OperationResponseWrapper getOperationResponseWrapper() {
        return operationResponseWrapper;
    }
    
    public void setOperationResponseWrapper(OperationResponseWrapper operationResponseWrapper) {
        this.operationResponseWrapper = operationResponseWrapper;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
