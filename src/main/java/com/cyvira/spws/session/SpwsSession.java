/*
 * Holds a login token together with the credential and JWT public keys from the same public-key
 * response that produced it.
 */
package com.cyvira.spws.session;

import com.cyvira.spws.dto.SpwsToken;

public class SpwsSession {
    private SpwsToken token;
    private String publicKeyCreds;
    private String publicKeyJwt;

    public SpwsToken getToken() {
        return token;
    }

    public void setToken(SpwsToken token) {
        this.token = token;
    }

    public String getPublicKeyCreds() {
        return publicKeyCreds;
    }

    public void setPublicKeyCreds(String publicKeyCreds) {
        this.publicKeyCreds = publicKeyCreds;
    }

    public String getPublicKeyJwt() {
        return publicKeyJwt;
    }

    public void setPublicKeyJwt(String publicKeyJwt) {
        this.publicKeyJwt = publicKeyJwt;
    }

    /**
     * Builds a new SpwsToken from the four fields, so later setter calls on the caller's token
     * object do not change this session; a null token throws NullPointerException here.
     */
    public SpwsSession(SpwsToken token, String publicKeyCreds, String publicKeyJwt) {
        this.token = new SpwsToken(token.getToken(), token.getTokenType(),
                token.getValidity(), token.getIssuedTime());
        this.publicKeyCreds = publicKeyCreds;
        this.publicKeyJwt = publicKeyJwt;
    }

    @Override
    public String toString() {
        // Fields that are null are left out of the string; the token and keys are included as they
        // are.
        return "MsdpxSession ["
                + (token != null ? "token=" + token + ", " : "")
                + (publicKeyCreds != null ? "publicKeyCreds=" + publicKeyCreds + ", " : "")
                + (publicKeyJwt != null ? "publicKeyJwt=" + publicKeyJwt : "")
                + "]";
    }
}
