package com.cyvira.config.servers.cpserver.restclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A token the snapshot manager server hands out: its value, creation time (epoch seconds) and the
 * type it was asked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CpServerToken {

    /**
     * This holds the token value.
     */
    private String token;
    /**
     * A primitive, so a response with no ctime leaves it at 0 rather than null.
     */
    private long ctime;
    private String tokenType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
