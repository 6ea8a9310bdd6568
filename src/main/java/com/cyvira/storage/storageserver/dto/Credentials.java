package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * User name and password of a storage server. The password is read from "password" in the JSON
 * but never written back.
 */
public class Credentials {

    @JsonProperty("userName")
    @NotNull
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonProperty("password")
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Both values must be non-null and non-empty.
     */
    @JsonIgnore
    public boolean isComplete() {
        // The null checks come first, so isEmpty is never called on null. Whitespace such as " "
        // still counts as complete.
        return userName != null && password != null && !userName.isEmpty() && !password.isEmpty();
    }
}
