/*
 * Wraps an authorization context as a Shiro authentication token: the context itself is the
 * principal, and its JWT string is the credential, read from the context on every call.
 */
package com.cyvira.security.rbac;

import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import org.apache.shiro.authc.AuthenticationToken;

public class DefaultAuthToken implements AuthenticationToken {
    public static final String AUTH_TOKEN = "auth_token";
    private static final long serialVersionUID = 1L;
    private final NBUAuthorizationContext authCtxt;

    public DefaultAuthToken(NBUAuthorizationContext ctxt) {
        authCtxt = ctxt;
    }

    @Override
    public Object getPrincipal() {
        return authCtxt;
    }

    @Override
    public Object getCredentials() {
        return getAuthJwtString();
    }

    public String getAuthJwtString() {
        return authCtxt.getAuthJwtString();
    }

}
