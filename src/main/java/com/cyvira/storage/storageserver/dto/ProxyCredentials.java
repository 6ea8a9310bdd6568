package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sign-in to an HTTP proxy: the authentication type, user name and password (read from the JSON,
 * never written back), and whether requests are tunnelled through the proxy.
 */
public class ProxyCredentials {

    private AuthType authType;
    private String userName;
    private String password;
    /**
     * Boxed, so an absent flag stays null instead of turning into false.
     */
    private Boolean useProxyTunneling;

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The password is left out of written JSON.
     */
    @JsonIgnore
    public String getPassword() {
        return password;
    }

    /**
     * This annotation keeps the password readable from JSON even though the getter is ignored.
     */
    @JsonProperty("password")
    public void setPassword(String password) {
        this.password = password;
    }

    // Named "is" but returns Boolean, which Jackson does not take as a getter without this.
    @JsonProperty("useProxyTunneling")
    public Boolean isUseProxyTunneling() {
        return useProxyTunneling;
    }

    public void setUseProxyTunneling(Boolean useProxyTunneling) {
        this.useProxyTunneling = useProxyTunneling;
    }
}
