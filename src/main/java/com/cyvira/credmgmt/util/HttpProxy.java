/*
 * Runtime proxy settings built from a ProxyDetails by convertFromProxy. It turns the string type
 * into a ProxyType and copies the address, port and tunnel. It then rebuilds each auth entry as an
 * HttpProxyAuth keyed by ProxyType. Because the entries go into an EnumMap, there is at most one
 * per ProxyType.
 */
package com.cyvira.credmgmt.util;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

public class HttpProxy {
    private ProxyType proxyType;
    private String proxyIP;
    private int proxyPort;
    private long proxyTunnel;
    /**
     * Public and final, so callers can edit the contents but not replace the map. convertFromProxy
     * adds to it without clearing, so entries from an earlier call stay unless the same key
     * overwrites them.
     */
    public final Map<ProxyType, HttpProxyAuth> httpProxyAuth =
                   new EnumMap<>(ProxyType.class);

    //set the proxy details
    public void convertFromProxy(ProxyDetails proxyDetails) {
        // valueOf is case-sensitive and throws for an unknown name before any other field is set.
        // ProxyDetails.isValidProxyServer applies the same check.
        proxyType = ProxyType.valueOf(proxyDetails.getProxyType());
        setProxyIP(proxyDetails.getProxyIP());
        setProxyPort(proxyDetails.getProxyPort());
        setProxyTunnel(proxyDetails.getProxyTunnel());
        Map<String, ProxyAuth> proxyMap = proxyDetails.getProxyAuth();
        Iterator<Map.Entry<String, ProxyAuth>> itr = proxyMap.entrySet().iterator();
        while (itr.hasNext()) {
            HttpProxyAuth auth = new HttpProxyAuth();
            Map.Entry<String, ProxyAuth> pair = itr.next();

            auth.setAuthType(pair.getValue().getAuthType());
            auth.setUserName(pair.getValue().getUserName());
            auth.setPassword(pair.getValue().getPassword());

            // Auth keys match case-insensitively, unlike the proxy type. For example, "socks5"
            // maps to SOCKS5, while an unrecognised key falls back to NONE, so several
            // unrecognised keys overwrite one another.
            ProxyType authKey = ProxyType.NONE;
            for (ProxyType ptype: ProxyType.values()) {
                if (ptype.name().equalsIgnoreCase(pair.getKey())) {
                    authKey = ptype;
                    break;
                }
            }
            httpProxyAuth.put(authKey, auth);
        }
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
    }
    /**
     * @return the proxyIP
     */
    public String getProxyIP() {
        return proxyIP;
    }

    /**
     * @param proxyIP the proxyIP to set
     */
    public void setProxyIP(String proxyIP) {
        this.proxyIP = proxyIP;
    }

    /**
     * @return the proxyPort
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * @param proxyPort the proxyPort to set
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * @return the proxyTunnel
     */
    public long getProxyTunnel() {
        return proxyTunnel;
    }

    /**
     * @param proxyTunnel the proxyTunnel to set
     */
    public void setProxyTunnel(long proxyTunnel) {
        this.proxyTunnel = proxyTunnel;
    }

    /**
     * Adds or replaces the single entry for that type.
     */
    public void setHTTPProxyAuth(ProxyType proxyType, HttpProxyAuth proxyAuth) {
        httpProxyAuth.put(proxyType, proxyAuth);
    }
}
