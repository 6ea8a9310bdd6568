/*
 * Spring bean that returns the result of the static Authenticator.getAuthenticator call, so
 * callers can receive it through injection.
 */
package com.cyvira.security.certificate.caadapter;

import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.lib.core.Authenticator;

/**
 * Wrapper for Authenticator.getAuthenticator() static call.
 */
@Component
public class AuthenticatorFactory {
    public Authenticator getAuthenticator() {
        return Authenticator.getAuthenticator();
    }
}
