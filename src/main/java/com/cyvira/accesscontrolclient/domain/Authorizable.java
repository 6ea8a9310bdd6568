package com.cyvira.accesscontrolclient.domain;

/**
 * A pojo that provides a namespace.
 * 
 */
public interface Authorizable {

    /**
     * Returns the namespace for this pojo
     * 
     * @return the namespace for this pojo
     */
    public Namespace getNamespace();
}
