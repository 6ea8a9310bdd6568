package com.cyvira.accesscontrolclient.domain;

/**
 * Enumeration for the different types of roles.
 *
 */
public enum RoleType {
    /**
     * Order-dependent only if ordinals are persisted.
     */
    USER, HOST, HOST_ID;
}
