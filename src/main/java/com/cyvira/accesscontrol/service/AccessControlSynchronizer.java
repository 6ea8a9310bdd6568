package com.cyvira.accesscontrol.service;

/**
 * Synchronize access control information for different access control services.
 */
public interface AccessControlSynchronizer {
}
