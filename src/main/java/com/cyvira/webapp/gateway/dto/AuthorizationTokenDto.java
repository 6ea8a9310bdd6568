/*
 * Holds an auth token, a code verifier and the name of the transformation method applied to the
 * verifier; all three are @NotNull, so bean validation, when run on this object, rejects a body
 * that lacks any of them.
 */
package com.cyvira.webapp.gateway.dto;

import javax.validation.constraints.NotNull;

public class AuthorizationTokenDto {
    
    @NotNull
    private String codeVerifier;
    @NotNull
    private String authToken;
    @NotNull
    private String transformationMethod;
    
    public String getTransformationMethod() {
        return transformationMethod;
    }
    
    public void setTransformationMethod(String transformationMethod) {
        this.transformationMethod = transformationMethod;
    }
    
    public String getCodeVerifier() {
        return codeVerifier;
    }
    
    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }
    
    public String getAuthToken() {
        return authToken;
    }
    
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
