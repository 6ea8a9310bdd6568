package com.cyvira.security.rbac.at.adapter;

import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.lib.core.Authenticator;

/**
 * This class provides a dependency injectable reference for the ATD client
 * library to get instance of Authenticator class.
 */
@Component
public class AtAdapterAuthenticatorFactory {
    /**
     * Wraps the static library accessor so callers can have a substitute instance injected in
     * place of the static call.
     */
    public Authenticator getAuthenticator() {
        return Authenticator.getAuthenticator();
    }
}
