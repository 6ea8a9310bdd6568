/*
 * Wraps an HttpProxyAuth, passing auth type, user name and password through to it, and adds a
 * version string. The auth type starts as NONE.
 */
package com.cyvira.credmgmt.util;

public class ProxyAuth {
    /**
     * Created per instance and reached only through the accessors below.
     */
    private HttpProxyAuth httpProxyAuth = new HttpProxyAuth();
    private String version;

    public ProxyAuth() {
        httpProxyAuth.setAuthType("NONE");
    }

    public String getAuthType() {
        return httpProxyAuth.getAuthType();
    }

    public void setAuthType(String authType) {
        httpProxyAuth.setAuthType(authType);
    }

    public String getUserName() {
        return httpProxyAuth.getUserName();
    }

    public void setUserName(String userName) {
        httpProxyAuth.setUserName(userName);
    }

    public String getPassword() {
        return httpProxyAuth.getPassword();
    }

    public void setPassword(String password) {
        httpProxyAuth.setPassword(password);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
