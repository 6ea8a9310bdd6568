package com.cyvira.credmgmt.util;

/**
 * How to authenticate to an HTTP proxy: the auth type ("NONE" when none) and the user and
 * password to give.
 */
public class HttpProxyAuth {
    /**
     * A plain string rather than an enum, so any value the configuration holds is kept as it is,
     * null included.
     */
    private String authType;
    private String userName;
    private String password;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
