/*
 * Carries one mssql criteria query from where it is built to where it runs: its definition, who
 * runs it, and the RBAC outcome. Callers fill it through setters. clone gives a shallow copy whose
 * fields can be replaced on their own, but until a field is replaced the copy shares that field's
 * map or list objects with the original.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.data.domain.Sort;

/**
 * Holds what a mssql criteria query was built with (name, selections, filter, sort, parameters),
 * the caller it runs for (link prefix, auth context, principal, locale, initial owner roles) and
 * the RBAC result worked out for it (privileged asset ids, full access).
 */
public class QueryContext implements Cloneable {

    private String queryName;
    private List<String> selections;
    private String filter;
    private Sort sort;
    /**
     * Starts as an empty map, so callers can put parameters without a null check. setParameters
     * replaces it with the given map, which may be null.
     */
    private Map<String, Object> parameters = new HashMap<>();
    private String linkPrefix;
    private AuthorizationContext authContext;
    private String principal;
    private Locale locale;
    private List<String> initialOwnerRoleIds;
    private List<BigInteger> privilegedAssetIds;
    /**
     * False until the RBAC result is stored, as is a null privilegedAssetIds.
     */
    private boolean hasAccess;

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public List<String> getSelections() {
        return selections;
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach the context; null
     * stays null. The getter returns the internal list itself.
     */
    public void setSelections(List<String> selections) {
        this.selections = selections == null ? null : new ArrayList<>(selections);
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        // Unlike setSelections, this keeps the caller's map itself, so changes made on either side
        // are shared.
        this.parameters = parameters;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }

    public AuthorizationContext getAuthContext() {
        return authContext;
    }

    public void setAuthContext(AuthorizationContext authContext) {
        this.authContext = authContext;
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

    public List<String> getInitialOwnerRoleIds() {
        return initialOwnerRoleIds;
    }

    public void setInitialOwnerRoleIds(List<String> initialOwnerRoleIds) {
        // Stored as given, without a copy, as is privilegedAssetIds.
        this.initialOwnerRoleIds = initialOwnerRoleIds;
    }

    public List<BigInteger> getPrivilegedAssetIds() {
        return privilegedAssetIds;
    }

    public void setPrivilegedAssetIds(List<BigInteger> privilegedAssetIds) {
        this.privilegedAssetIds = privilegedAssetIds;
    }

    public boolean isHasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    /**
     * A shallow copy: the sanitizing executors change the filter and the RBAC result on the copy,
     * which leaves the caller's context as it was.
     */
    @Override
    public QueryContext clone() {
        try {
            // super.clone copies each field reference. Setting a field on the copy leaves the
            // caller's context alone. Putting into the parameters map or changing a list in place
            // changes both contexts.
            return (QueryContext) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; AssertionError marks that.
            throw new AssertionError(e);
        }
    }
}
