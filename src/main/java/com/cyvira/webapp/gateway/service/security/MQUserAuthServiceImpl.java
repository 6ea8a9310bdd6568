/*
 * Implements the message-queue user checks by passing each request unchanged to the injected
 * MQService and returning its String reply, so every decision is made there.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.beans.VirtualHostAuthorizationData;
import com.cyvira.config.messagequeue.service.MQService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation class for managing the message queue authentication and authorization
 *
 */
@Service
public class MQUserAuthServiceImpl implements MQUserAuthService {

    /**
     * Injected by Spring; every method dereferences it, so the class works only as a managed bean.
     */
    @Autowired
    private MQService mqService;

    @Override
    public String authenticate(UserAuthenticationData mqUserAuthenticationData) {
        // The reply is passed through as returned, with no checks or mapping here.
        return mqService.authenticate(mqUserAuthenticationData);
    }

    @Override
    public String authorizeResource(ResourceAuthorizationData resourceAuthorizationData) {
        return mqService.authorizeResource(resourceAuthorizationData);
    }

    @Override
    public String authorizeVHost(VirtualHostAuthorizationData virtualHostAuthorizationData) {
        return mqService.authorizeVHost(virtualHostAuthorizationData);
    }
}
