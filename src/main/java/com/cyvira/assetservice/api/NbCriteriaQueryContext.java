package com.cyvira.assetservice.api;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;

import java.util.List;
import java.util.Locale;

/**
 * A container to assign query context related attributes which
 * may be used downstream.
 */
public class NbCriteriaQueryContext {
    private List<String> roleIds;
    private AuthorizationContext authContext;
    /**
     * Defaults to US English so a context built without a locale still has one; setLocale accepts
     * null and would replace it.
     */
    private Locale locale = Locale.US;
    // If true, it indicates the call to generate/process the NamedQuery is
    // meant to be internal (e.g for processing/validating input Asset json in
    // POST/PATCH/PUT API calls) rather than a response to a User GET API call.
    private boolean isInternalCall;

    /**
     * Stored by reference with no copy, so later changes by the caller are visible here.
     */
    public List<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<String> roleIds) {
        this.roleIds = roleIds;
    }

    public AuthorizationContext getAuthContext() {
        return this.authContext;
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

    public boolean isInternalCall() {
        return isInternalCall;
    }

    public void setInternalCall(boolean internalCall) {
        isInternalCall = internalCall;
    }
}
