package com.cyvira.webapp.gateway.config.sso;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * A Spring component with mutable state; SamlLoginInfoFactory makes one per login, so concurrent
 * logins do not share these values.
 */
@Component
public class SamlUserAuthResponse {

    /**
     * SAML user principle details
     */
    private SamlUserPrincipal samlUserPrincipal;

    /**
     * User SAML groups
     */
    private List<SamlUserPrincipal> userGroups;

    /**
     * Remote host name
     */
    private String remoteHostName;

    /**
     * Authentication token
     */
    private String authToken;

    /**
     * codeChallenge value
     */
    private String codeChallenge;

    /**
     * Transformation method to use
     */
    private String transformationMethod;

    /**
     * Sent together with the transformation method so the challenge can later be checked against
     * the verifier.
     */
    public String getCodeChallenge() {
        return codeChallenge;
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public String getTransformationMethod() {
        return transformationMethod;
    }

    public void setTransformationMethod(String transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    /**
     * Authentication token carried back to the Java GUI client.
     */
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public SamlUserPrincipal getSamlUserPrincipal() {
        return samlUserPrincipal;
    }

    public void setSamlUserPrincipal(SamlUserPrincipal samlUserPrincipal) {
        this.samlUserPrincipal = samlUserPrincipal;
    }

    /**
     * Group principals of the user; may be null when no groups were set.
     */
    public List<SamlUserPrincipal> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<SamlUserPrincipal> userGroups) {
        this.userGroups = userGroups;
    }

    public String getRemoteHostName() {
        return remoteHostName;
    }

    public void setRemoteHostName(String remoteHostName) {
        this.remoteHostName = remoteHostName;
    }
}
