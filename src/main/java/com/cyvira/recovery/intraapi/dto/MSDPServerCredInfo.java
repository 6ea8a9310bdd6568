package com.cyvira.recovery.intraapi.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sign-in credentials of an MSDP storage server, as the storage server API returns them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MSDPServerCredInfo {
    private String username;
    private String password;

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
}
