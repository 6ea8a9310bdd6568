package com.cyvira.common.web.util;

/**
 * Where a request came from: the peer's address and port, and the proxy's connection info file
 * that told it (when there was one).
 */
public class ConnectionInfo {

    private String ipAddress;
    private int port;
    private String peerInfoFileFullPath;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPeerInfoFileFullPath() {
        return peerInfoFileFullPath;
    }

    public void setPeerInfoFileFullPath(String peerInfoFileFullPath) {
        this.peerInfoFileFullPath = peerInfoFileFullPath;
    }
}
