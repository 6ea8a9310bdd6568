/*
 * Mutable bean of the inputs that AssetManagerFactory.createAssetManager takes: an authorization
 * context, a principal and a link prefix. Each field stays null until its setter is called, and
 * setters store values as given without checks.
 */
package com.cyvira.assetservice.api;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;

public class AssetManagerParams {
    private AuthorizationContext authContext;
    private String principal;
    private String linkPrefix;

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

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }
}
