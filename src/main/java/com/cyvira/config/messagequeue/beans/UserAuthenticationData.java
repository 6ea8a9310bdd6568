package com.cyvira.config.messagequeue.beans;

import javax.validation.constraints.NotBlank;

/**
 * User name and password a message queue user signs in to the broker with.
 */
public class UserAuthenticationData {

    /**
     * Both fields must be non-null and hold at least one non-whitespace character to pass
     * validation.
     */
    @NotBlank
    private String username;

    @NotBlank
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

    /**
     * The password is left out so it never reaches a log.
     */
    @Override
    public String toString() {
        return "UserAuthenticationData [username=" + username + "]";
    }
}
