/*
 * Spring injects the subject manager through the autowired setter, which stores it in a static
 * field shared by every caller; getAuthorizationSubjectManager returns null until that injection,
 * or a direct staticSetAuthorizationSubjectManager call, has happened.
 */
package com.cyvira.security.rbac;

import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is a hack to provide access to beans from classes that can't use Spring
 * auto-wiring.
 */
@Component
public class SecurityBeanProviderHack {
    private static AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    public void setAuthorizationSubjectManager(AuthorizationSubjectManager authorizationSubjectManager)
    {
        staticSetAuthorizationSubjectManager(authorizationSubjectManager);
    }

    /**
     * A later call replaces the value for all static callers.
     */
    public static void staticSetAuthorizationSubjectManager(AuthorizationSubjectManager authorizationSubjectManager)
    {
        SecurityBeanProviderHack.authorizationSubjectManager = authorizationSubjectManager;
    }

    public static AuthorizationSubjectManager getAuthorizationSubjectManager()
    {
        return authorizationSubjectManager;
    }
}
