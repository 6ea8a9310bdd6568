package com.cyvira.config.ndmp.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotEmpty;

/**
 * User name and password an NDMP host is reached with. The password is only read from requests,
 * never written back.
 */
public class NdmpHostCredential {

    /**
     * Must not be null or empty; unlike NotBlank, a user name of only spaces passes.
     */
    @NotEmpty
    private String username;

    /**
     * Jackson reads it from request bodies but never writes it into responses.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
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
