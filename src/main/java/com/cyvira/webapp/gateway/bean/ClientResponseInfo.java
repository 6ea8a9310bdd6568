/*
 * Carries a client's answer to a challenge. The public key, signature version, signature and
 * client certificate are read from incoming JSON through their @JsonProperty setters. @JsonIgnore
 * on their fields and getters keeps them out of serialized output. The challenge has no
 * annotations, so it is both read and written.
 */
package com.cyvira.webapp.gateway.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientResponseInfo {

    @JsonIgnore
    private String publicKeyString;
    
    @JsonIgnore
    private String signatureVersion;
    
    @JsonIgnore
    private String signature;
    
    @JsonIgnore
    private String clientCertificate;
    
    private String challenge;
    
    @JsonIgnore
    public String getPublicKeyString() {
        return publicKeyString;
    }
    
    /**
     * The annotation on this setter turns deserialization back on despite the ignored field and
     * getter; without it, the incoming value would be dropped.
     */
    @JsonProperty
    public void setPublicKeyString(String publicKeyString) {
        this.publicKeyString = publicKeyString;
    }
    
    @JsonIgnore 
    public String getSignatureVersion() {
        return signatureVersion;
    }
    
    
    @JsonProperty 
    public void setSignatureVersion(String signatureVersion) {
        this.signatureVersion = signatureVersion;
    }

    @JsonIgnore
    public String getSignature() {
        return signature;
    }
    
    @JsonProperty
    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    @JsonIgnore
    public String getClientCertificate() {
        return clientCertificate;
    }
    
    
    @JsonProperty
    public void setClientCertificate(String clientCertificate) {
        this.clientCertificate = clientCertificate;
    }
    
    public String getChallenge() {
        return challenge;
    }
    
    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }
    
}
