/*
 * Holds the host, port, type and optional credentials of the proxy as a plain bean; every value is
 * an object type, so a field missing from the request stays null. Validating this object also
 * validates the nested credentials.
 */
package com.cyvira.storage.storageserver.dto;

import javax.validation.Valid;

/**
 * The proxy through which the cloud storage is reached. Credentials apply to an HTTP proxy only.
 */
public class ProxyServerDetails {

    private String proxyHost;
    private Integer proxyPort;
    private ProxyType proxyType;
    @Valid
    private ProxyCredentials proxyCredentials;

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    public ProxyCredentials getProxyCredentials() {
        return proxyCredentials;
    }

    public void setProxyCredentials(ProxyCredentials proxyCredentials) {
        this.proxyCredentials = proxyCredentials;
    }
}
