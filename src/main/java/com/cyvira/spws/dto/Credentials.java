package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Credentials sent to SPWS: the login of a storage server, or the vCenter credentials of a
 * restore. The password is encrypted with the server public key named here.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Credentials {
    private String username;
    private String password;
    private String publicKey;
    /**
     * Used only locally; it never goes into the JSON.
     */
    @JsonIgnore
    private String serverWithPort;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getServerWithPort() {
        return serverWithPort;
    }

    public void setServerWithPort(String serverWithPort) {
        this.serverWithPort = serverWithPort;
    }

    /**
     * Sets the server as "name:port".
     */
    public void setServerWithPort(String server, int port) {
        this.serverWithPort = server + ":" + port;
    }
}
