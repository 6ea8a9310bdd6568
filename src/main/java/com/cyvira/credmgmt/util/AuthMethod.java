/*
 * Bundles a named authentication method with its name-keyed auth and URL parameter maps, a broker
 * URL and endpoint, and a credential expiry value. A new instance starts with empty maps and the
 * default expiry, and it can be copied or reset for reuse.
 */
package com.cyvira.credmgmt.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an authentication method together with its parameters and broker details.
 */
public class AuthMethod {
    Map<String, AuthMethodParam> authParams;
    String authMethodName;
    Map<String, UrlParam> urlParams;
    String brokerUrl;
    String brokerEndpoint;
    long credsExpiryTime;

    public AuthMethod() {
        authParams = new HashMap<>();
        urlParams = new HashMap<>();
        credsExpiryTime = CredCAPConstants.DEFAULT_CREDS_TIMEOUT;
    }

    /**
     * Copies into fresh maps, so adding or removing entries on the copy leaves the source alone,
     * but both copies share the same parameter objects.
     */
    public AuthMethod(AuthMethod oldObj) {
        authParams = new HashMap<>();
        authParams.putAll(oldObj.getAuthParams());
        authMethodName = oldObj.getAuthMethodName();
        urlParams = new HashMap<>();
        urlParams.putAll(oldObj.getUrlParams());
        brokerUrl = oldObj.getBrokerUrl();
        brokerEndpoint = oldObj.getBrokerEndpoint();
        credsExpiryTime = oldObj.getCredsExpiryTime();
    }

    /**
     * Clears the maps in place, so any map obtained earlier from a getter also becomes empty. The
     * strings become empty rather than the null that a new instance holds.
     */
    public void reset() {
        authParams.clear();
        authMethodName = "";
        urlParams.clear();
        brokerUrl = "";
        brokerEndpoint = "";
        credsExpiryTime = CredCAPConstants.DEFAULT_CREDS_TIMEOUT;
    }

    public Map<String, AuthMethodParam> getAuthParams() {
        return authParams;
    }

    /**
     * Adds one entry, and an existing key is overwritten.
     */
    public void setAuthParams(String name, AuthMethodParam authMethodParam) {
        authParams.put(name, authMethodParam);
    }

    public String getAuthMethodName() {
        return authMethodName;
    }

    public void setAuthMethodName(String authMethodName) {
        this.authMethodName = authMethodName;
    }

    public Map<String, UrlParam> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String name, UrlParam urlParams) {
        this.urlParams.put(name, urlParams);
    }

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    public String getBrokerEndpoint() {
        return brokerEndpoint;
    }

    public void setBrokerEndpoint(String brokerEndpoint) {
        this.brokerEndpoint = brokerEndpoint;
    }

    public long getCredsExpiryTime() {
        return credsExpiryTime;
    }

    public void setCredsExpiryTime(long credsExpiryTime) {
        this.credsExpiryTime = credsExpiryTime;
    }
}
