package com.cyvira.socket;

import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

/**
 *  Common interface for a request that carries authorization data.
 */
public interface  AuthorizedRequest {

    /**
     * Returns the authorization data sent along with the request.
     */
    AuthorizationData getAuthorizationData();

}
