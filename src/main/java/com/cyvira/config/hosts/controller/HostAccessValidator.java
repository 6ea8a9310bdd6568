package com.cyvira.config.hosts.controller;

import com.cyvira.config.hosts.exception.UnauthorizedHostException;

/**
 * Controllers call this before returning one host's data, so that a host principal cannot read
 * another host's record.
 */
public interface HostAccessValidator {

    /**
     * Validates if Get operation performed is authorized for the given host or not
     *
     * @param uuid host id of the mapped host.
     * @return If subject has permission to get, or is the machine itself, this will return true, else false.
     * @throws UnauthorizedHostException
     */
    boolean isValidMachineAccess(String uuid) throws UnauthorizedHostException;
}
