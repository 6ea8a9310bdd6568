/*
 * Hints about how access checks will be spread across namespaces.
 */
package com.cyvira.accesscontrolclient.checkaccess;

public enum AccessHint {
    RANDOM,
    SIBLINGS,
    CHILDREN
}
