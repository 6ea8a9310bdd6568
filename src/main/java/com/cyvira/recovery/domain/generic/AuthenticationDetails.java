/*
 * Base for the sign-in variants of a generic restore target: Jackson reads "authType" to pick the
 * subclass, and each subclass can fix its type through the one-argument constructor.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * How a generic restore target is signed in to. The "authType" property picks the subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "authType", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = SSHUsernamePasswordAuth.class, name = "SSH_USERNAME_PASSWORD"),
        @JsonSubTypes.Type(value = SSHKeyAuth.class, name = "SSH_KEY"),
        @JsonSubTypes.Type(value = WMIUsernamePasswordAuth.class, name = "WMI_USERNAME_PASSWORD")})
public abstract class AuthenticationDetails {
    // Because the type property is EXISTING_PROPERTY and visible, Jackson uses "authType" to
    // choose the subclass and also sets it into this field; on writing, it emits this field rather
    // than adding a type id of its own.
    private AuthType authType;
    private String username;

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public AuthenticationDetails() {
    }

    // Lets a subclass set its type at construction, so a new instance already carries the right
    // authType before it is serialized.
    public AuthenticationDetails(AuthType authType) {
        this.authType = authType;
    }
}
