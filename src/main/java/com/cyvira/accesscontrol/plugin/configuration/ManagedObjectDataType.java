package com.cyvira.accesscontrol.plugin.configuration;

/**
 * Enumeration of supported types of a attribute of a managed object. Every managed object attribute is of one of these attribute types.
 */
public enum ManagedObjectDataType {
    /**
     * Adding a constant here widens the set of types that any attribute can declare.
     */
    STRING, NUMBER, BOOLEAN;
}
