package com.cyvira.security.certificate.service;

import com.cyvira.security.exception.LogoutException;

/**
 * Provides support and handling for Logout functionality.
 *
 */
public interface LogoutService {

    /**
     * Logs out a user or application by subject.
     *
     * @param subject the subject of the user or application
     */

    void logoutHostByUUID(String subject) throws LogoutException;
}
