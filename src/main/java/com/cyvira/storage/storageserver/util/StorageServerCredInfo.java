package com.cyvira.storage.storageserver.util;

/**
 * User name and password a storage server is registered with, as taken from its attributes.
 */
public class StorageServerCredInfo {

    /**
     * No toString override, so the default Object form never prints these fields.
     */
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
