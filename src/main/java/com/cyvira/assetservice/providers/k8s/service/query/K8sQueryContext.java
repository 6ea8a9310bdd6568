/*
 * Carries one query's state between its components: the criteria query, link prefix, authorization
 * context, locale, principal and operation-response objects. It has no checks, so any field never
 * set reads as null. K8sQuery and K8sIterableResults reach the criteria query's name, selections
 * and sort through it. Prototype scope gives each injection point its own instance.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.providers.k8s.util.OperationResponseWrapper;

import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class K8sQueryContext<T> {
    /**
     * K8sQuery.getResult rejects a context whose criteria query is null.
     */
    private K8sCriteriaQuery<T> k8sCriteriaQuery;
    private String linkPrefix;
    private OperationResponse operationResponse;
    /**
     * K8sIterableResults does its access check with the auth context from the criteria query's own
     * context, not this field.
     */
    private AuthorizationContext authContext;
    /**
     * Has no default, unlike the criteria query's locale, which falls back to US.
     */
    private Locale locale;
    private String principal;
    private OperationResponseWrapper operationResponseWrapper;


    public K8sCriteriaQuery<T> getK8sCriteriaQuery() {
        return k8sCriteriaQuery;
    }

    public void setK8sCriteriaQuery(K8sCriteriaQuery<T> k8sCriteriaQuery) {
        this.k8sCriteriaQuery = k8sCriteriaQuery;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }

    public OperationResponse getOperationResponse() {
        return operationResponse;
    }

    public void setOperationResponse(OperationResponse operationResponse) {
        this.operationResponse = operationResponse;
    }

    public AuthorizationContext getAuthContext() {
        return authContext;
    }

    public void setAuthContext(AuthorizationContext authContext) {
        this.authContext = authContext;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public OperationResponseWrapper getOperationResponseWrapper() {
        return operationResponseWrapper;
    }

    public void setOperationResponseWrapper(OperationResponseWrapper operationResponseWrapper) {
        this.operationResponseWrapper = operationResponseWrapper;
    }
}
