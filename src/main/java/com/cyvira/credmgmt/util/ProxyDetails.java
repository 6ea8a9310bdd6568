package com.cyvira.credmgmt.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds proxy information.
 */
public class ProxyDetails {
    private String proxyType;
    private String proxyIP;
    private int proxyPort;
    private long proxyTunnel;
    Map<String, ProxyAuth> proxyAuth;

    /**
     * Defaults: type NONE, empty IP, port 0 and the invalid-tunnel marker. reset() restores the
     * same values.
     */
    public ProxyDetails() {
        proxyAuth = new HashMap<>();
        proxyType = CredCAPConstants.DEFAULT_NONE;
        proxyIP = "";
        proxyPort = 0;
        proxyTunnel = CredCAPConstants.DEFAULT_PROXY_TUNNEL_INVALID;
    }

    /**
     * Function to check valid proxy settings.
     * @return <code>true</code> if proxy type is a known ProxyType and the port
     *         is not above 65535, otherwise <code>false</code>
     */
    public boolean isValidProxyServer() {
        // Returns true only when the type string names a ProxyType constant exactly, matching case
        // ("http" fails), and the port is at most 65535.
        boolean bReturn = false;
        ProxyType proxyTypes;
        try {
            // An unknown name throws IllegalArgumentException, which is caught and gives false.
            proxyTypes = ProxyType.valueOf(getProxyType());
        } catch (IllegalArgumentException ex) {
            return bReturn;
        }
        // 65535 is the largest TCP port number.
        if (proxyTypes != null && getProxyPort() <= 65535)
            bReturn = true;

        return bReturn;
    }

    /**
     * Gets the proxy type.
     *
     * @return the proxy type
     */
    public String getProxyType() {
        return proxyType;
    }
    /**
     * Sets the proxy type.
     *
     * @param proxyType the proxy type
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }
    /**
     * Gets the proxy IP.
     *
     * @return the proxy IP
     */
    public String getProxyIP() {
        return proxyIP;
    }
    /**
     * Sets the proxy IP.
     *
     * @param ip the ip
     */
    public void setProxyIP(String ip) {
        proxyIP = ip;
    }
    /**
     * Gets the proxy port.
     *
     * @return the proxy port
     */
    public int getProxyPort() {
        return proxyPort;
    }
    /**
     * Sets the proxy port.
     *
     * @param port the port
     */
    public void setProxyPort(int port) {
        proxyPort = port;
    }

    /**
     * Gets the proxy tunnel.
     *
     * @return the proxy tunnel
     */
    public long getProxyTunnel() {
        return proxyTunnel;
    }
    /**
     * Sets the proxy tunnel.
     *
     * @param proxytunnel the proxy tunnel
     */
    public void setProxyTunnel(long proxytunnel) {
        proxyTunnel = proxytunnel;
    }
    /**
     * Gets the proxy authentication details.
     *
     * @return the proxy authentication details
     */
    public Map<String, ProxyAuth> getProxyAuth() {
        // Returns the live map; keys are the strings HttpProxy matches against ProxyType names
        // without regard to case.
        return proxyAuth;
    }
    /**
     * Sets the proxy authentication details.
     *
     * @param authType the key of the entry
     * @param proxyAuth the proxy auth
     */
    public void setproxyAuth(String authType, ProxyAuth proxyAuth) {
        // Adds or replaces one entry under authType; the other entries stay.
        this.proxyAuth.put(authType, proxyAuth);
    }

    public void reset() {
        proxyAuth.clear();
        proxyType = CredCAPConstants.DEFAULT_NONE;
        proxyIP = "";
        proxyPort = 0;
        proxyTunnel = CredCAPConstants.DEFAULT_PROXY_TUNNEL_INVALID;
    }
}
