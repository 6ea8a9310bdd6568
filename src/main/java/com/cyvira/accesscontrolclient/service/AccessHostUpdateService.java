package com.cyvira.accesscontrolclient.service;

/**
 * A service for updating access hosts
 */
public interface AccessHostUpdateService {
    /**
     * Ask AccessHost to update its definitions
     */
    void updateAccessHost(String role);
}
