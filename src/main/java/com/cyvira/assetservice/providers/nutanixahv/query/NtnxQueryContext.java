/*
 * Carries the state of one Nutanix AHV query run: the criteria query, a link prefix, the caller's
 * authorization context and principal, a response wrapper, a locale and the asset ids to fetch. As
 * a prototype-scoped Spring component, each lookup from the container yields a new instance, and
 * clone gives a shallow copy that starts with the same field values.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;

import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Class represents the Query Execution Context
 *
 * @param <T> The Types of the model object or type of the result, depending on
 *            the execution Request type.
 */
@Component
@Scope("prototype")
public class NtnxQueryContext<T> implements Cloneable {

    /**
     * NtnxQueryName.getByName reads its query name and parameters with no null check, so it must
     * be set before that call.
     */
    private NtnxCriteriaQuery<T> ntnxCriteriaQuery;

    private String linkPrefix;

    private AuthorizationContext authContext;

    private String principal;

    private OperationResponseWrapper operationResponseWrapper;

    private Locale locale;

    /**
     * NtnxQueryHandle.getNextData pages over this list with subList windows and reads its size
     * with no null check, so it has to be set before paging.
     */
    private List<Integer> assetIds;

    public OperationResponseWrapper getOperationResponseWrapper() {
        return operationResponseWrapper;
    }

    public void setOperationResponseWrapper(final OperationResponseWrapper operationResponseWrapper) {
        this.operationResponseWrapper = operationResponseWrapper;
    }

    public NtnxCriteriaQuery<T> getNtnxCriteriaQuery() {
        return ntnxCriteriaQuery;
    }

    public void setNtnxCriteriaQuery(final NtnxCriteriaQuery<T> ntnxCriteriaQuery) {
        this.ntnxCriteriaQuery = ntnxCriteriaQuery;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(final String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }

    public AuthorizationContext getAuthContext() {
        return authContext;
    }

    public void setAuthContext(final AuthorizationContext authContext) {
        this.authContext = authContext;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(final String userPrincipal) {
        this.principal = userPrincipal;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    public List<Integer> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(final List<Integer> assetIds) {
        this.assetIds = assetIds;
    }

    @Override
    public NtnxQueryContext clone() {
        try {
            // Object.clone copies fields by reference, so the copy and the source share the same
            // list, criteria query and wrapper objects. A setter on one does not affect the other,
            // but a change inside a shared object shows in both.
            return (NtnxQueryContext) super.clone();
        } catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            throw new AssertionError(e);
        }
    }
}
