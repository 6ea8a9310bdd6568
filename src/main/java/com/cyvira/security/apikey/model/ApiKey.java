/*
 * Holds an API key in the form the rest of the code works with: its type code, key text, user
 * name, domain and domain type, creation time and expiry. Only isExpired computes anything; the
 * other members only store and return values.
 */
package com.cyvira.security.apikey.model;

import java.util.Date;

/**
 * An API key: its kind (persistent or transient), the key text handed to the user, and the user
 * it signs in. A key whose expiry time has passed is expired.
 */
public class ApiKey {

    /**
     * This class has no setter for the type, so only a subclass or code in this package can set
     * it; it reads 0 until then.
     */
    protected int apiKeyType;

    private String apiKey;

    private String userName;

    private String userDomain;

    private String userDomainType;

    private Date createdDateTime;

    private Date expiryDateTime;

    public int getApiKeyType() {
        return apiKeyType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserDomainType() {
        return userDomainType;
    }

    public void setUserDomainType(String userDomainType) {
        this.userDomainType = userDomainType;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getExpiryDateTime() {
        return expiryDateTime;
    }

    public void setExpiryDateTime(Date expiryDateTime) {
        this.expiryDateTime = expiryDateTime;
    }

    /**
     * A null expiry means the key never expires. The comparison is strict, so a key whose expiry
     * equals the current instant still counts as not expired.
     */
    public boolean isExpired() {
        return expiryDateTime != null && expiryDateTime.before(new Date());
    }
}
