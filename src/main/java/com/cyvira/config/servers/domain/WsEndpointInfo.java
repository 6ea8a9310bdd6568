/*
 * Plain holder of a web service endpoint's stored details, with a getter and a setter per field.
 */
package com.cyvira.config.servers.domain;

/**
 * Details of a web service endpoint as stored in the machine configuration: host, group, URL,
 * states, priority, token and certificate (Base64).
 */
public class WsEndpointInfo {

    private String hostName;
    private String groupId;
    private String url;
    /**
     * Administrative state (activated or deactivated), kept apart from connectionState below.
     */
    private State state;
    /**
     * Connectivity state, which can differ from the administrative state.
     */
    private ConnectionState connectionState;
    /**
     * Primitive int, so an unset priority reads as 0 rather than null.
     */
    private int priority;
    private String token;
    /**
     * Certificate text; unlike a parsed certificate object, it stays a String here.
     */
    private String certificate;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
