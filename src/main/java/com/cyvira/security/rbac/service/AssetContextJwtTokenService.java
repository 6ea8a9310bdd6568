/*
 * Builds asset-context JWT strings for the subject that the authorization subject manager reports
 * as current. Both overloads follow the same steps. They fetch the authorization context and
 * reject a missing one. They map the permission to an asset permission context holding an empty
 * list and an empty map. They then hand that context, a one-hour expiry and the asset-context type
 * to the token builder, which produces the returned string.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.JwtParams;
import com.cyvira.security.rbac.jwt.JwtType;
import com.cyvira.security.rbac.jwt.TokenBuilder;
import com.cyvira.security.rbac.jwt.context.ContextJwtParams;
import com.cyvira.security.rbac.jwt.context.asset.AssetPermissionContext;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.authz.UnauthenticatedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssetContextJwtTokenService implements AssetContextTokenService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JwtTokenService.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private TokenBuilder tokenBuilder;

    @Override
    public String createAssetContextToken(final String permission) {
        NBUAuthorizationContext authContext = authorizationSubjectManager.getAuthorizationContext();
        // A null context means there is no authenticated subject, so no token is built and the
        // caller gets Shiro's UnauthenticatedException; this overload throws it without a message.
        if (null == authContext) {
            LOGGER.error("No authorization context");
            throw new UnauthenticatedException();
        }
        Map<String, AssetPermissionContext> assetContext = buildDummyAssetContext(permission);
        // The expiry is an absolute epoch time in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000 ms,
        // so a token built at time t expires at t plus one hour.
        long expiry = System.currentTimeMillis() + (1 * 60 * 60 * 1000L);
        JwtParams contextParams = new ContextJwtParams(authContext, assetContext, expiry, JwtType.ASSET_CONTEXT);
        return tokenBuilder.build(contextParams);
    }

    @Override
    public String createAssetContextToken(final String permission, final String assetFilter) {
        NBUAuthorizationContext authContext = authorizationSubjectManager.getAuthorizationContext();
        // Same check as the single-argument overload, except the exception here carries a message.
        if (null == authContext) {
            LOGGER.error("No authorization context");
            throw new UnauthenticatedException("No authorization context");
        }
        Map<String, AssetPermissionContext> assetContext = buildDummyAssetContext(permission);
        long expiry = System.currentTimeMillis() + (1 * 60 * 60 * 1000L);
        JwtParams contextParams = new ContextJwtParams(authContext, assetContext, expiry, JwtType.ASSET_CONTEXT);
        return tokenBuilder.build(contextParams);
    }

    /**
     * Returns a new single-entry HashMap keyed by the permission, whose value pairs an empty
     * ArrayList with an empty HashMap; a null permission becomes a null key, which HashMap allows.
     */
    private Map<String, AssetPermissionContext> buildDummyAssetContext(final String permission) {
        Map<String, AssetPermissionContext> assetContext  = new HashMap<>();
        assetContext.put(permission,
                new AssetPermissionContext(new ArrayList<>(), new HashMap<>()));
        return assetContext;
    }
}
