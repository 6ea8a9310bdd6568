/*
 * Holds the values every JWT parameter set shares: expiry, base token, token type and an optional
 * all-objects entity group. Subclasses supply the subject, roles, flags and authorization context.
 * The four-argument constructor delegates to the three-argument one, so both run the same checks,
 * and then sets the group, which otherwise stays null.
 */
package com.cyvira.security.rbac.jwt;

import com.cyvira.security.rbac.model.EntityGroup;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public abstract class BaseJwtParams implements JwtParams {

    private final Long expiry;

    private final String baseToken;

    private final JwtType type;
    
    private EntityGroup allObjectsGroup = null;

    public BaseJwtParams(Long expiry, String baseToken, JwtType type, EntityGroup allObjectsGroup) {
        this(expiry, baseToken, type);
        this.allObjectsGroup = allObjectsGroup;
    }
    
    public BaseJwtParams(Long expiry, String baseToken, JwtType type) {
        // A blank base token or a null expiry throws IllegalArgumentException; the type is not
        // checked and may be null.
        Validate.isTrue(StringUtils.isNotBlank(baseToken), "base token is required.");
        Validate.isTrue(expiry != null, "token expiration is required.");

        this.expiry = expiry;
        this.baseToken = baseToken;
        this.type = type;
    }

    @Override
    public Long getExpiry() {
        return expiry;
    }

    @Override
    public String getBaseToken() {
        return baseToken;
    }

    @Override
    public JwtType getType() {
        return type;
    }

    public EntityGroup getAllObjectsGroup() {
        return allObjectsGroup;
    }

}
