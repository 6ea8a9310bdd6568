package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Login token of an SPWS session: the token, its type and how long it is valid (seconds).
 * issuedTime is when this program received it (milliseconds).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsToken {
    private String token;
    private String tokenType;
    private long validity;
    private long issuedTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getValidity() {
        return validity;
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }

    /**
     * Jackson builds the token through this constructor, so issuedTime is the time of receipt. No
     * setter exists and the getter is ignored, so JSON never sets or writes it.
     */
    public SpwsToken() {
        this.issuedTime = System.currentTimeMillis();
    }

    public SpwsToken(String token, String tokenType, long validity, long issuedTime) {
        this.token = token;
        this.tokenType = tokenType;
        this.validity = validity;
        this.issuedTime = issuedTime;
    }

    @JsonIgnore
    public long getIssuedTime() {
        return issuedTime;
    }

    /**
     * True once the token has lived its validity, so a new login is due.
     */
    public boolean agedToken() {
        // Validity is in seconds and issuedTime in milliseconds, hence the factor 1000. With
        // validity 3600 the token ages 3,600,000 ms after issuedTime, and it already counts as
        // aged at exactly that mark.
        return System.currentTimeMillis() - issuedTime >= validity * 1000L;
    }
}
