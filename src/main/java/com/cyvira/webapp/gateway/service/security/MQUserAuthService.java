/*
 * Declares the message-queue authentication and authorization operations: one checks a user's
 * credentials, one a resource access and one a virtual host access, each returning a String
 * result.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.beans.VirtualHostAuthorizationData;

/**
 * Interface class for managing the message queue authentication and authorization
 *
 */
public interface MQUserAuthService {

    public String authenticate(UserAuthenticationData mqUserAuthenticationData);

    public String authorizeResource(ResourceAuthorizationData resourceAuthorizationData);

    public String authorizeVHost(VirtualHostAuthorizationData virtualHostAuthorizationData);
}
