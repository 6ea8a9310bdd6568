package com.cyvira.accesscontrolclient.domain;

/**
 * Enumeration value for granting different levels of propagation for a role rule.
 *
 */
public enum Propagation {

    /**
     * CHILDREN alone excludes the object itself.
     */
    OBJECT(true, false), CHILDREN(false, true), OBJECT_AND_CHILDREN(true, true);

    private boolean object;
    private boolean children;

    private Propagation(boolean object, boolean children) {
        this.object = object;
        this.children = children;
    }

    public boolean appliesToObject() {
        return this.object;
    }

    public boolean appliesToChildren() {
        return this.children;
    }
}
