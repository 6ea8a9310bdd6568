/*
 * Short-lived store mapping a temporary SSO token to an authenticated pac4j profile, so that a
 * later request can exchange the token for the profile.
 */
package com.cyvira.webapp.gateway.config.sso;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.pac4j.core.profile.CommonProfile;
import org.springframework.stereotype.Component;

@Component
public class SingleSignOnCache {

    /**
     * Entries expire 30 seconds after they are written; saving again under the same token restarts
     * that period.
     */
    private Cache<String, Object> ssoCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build();

    public synchronized void saveUserProfile(final String tempToken, CommonProfile userProfile) {
        ssoCache.put(tempToken, userProfile);
    }

    /**
     * Returns null if the token was never saved, was evicted or has expired.
     */
    public synchronized CommonProfile getUserProfile(final String tempToken) {
        return (CommonProfile) ssoCache.getIfPresent(tempToken);
    }

    /**
     * Evict invalid / unused token from SSO cache
     * @param tempToken
     */
    public synchronized void evict(final String tempToken) {
        ssoCache.invalidate(tempToken);
    }
}
