package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Creates clients bound to a base namespace.
 */
public interface AccessControlClientFactory {

    /**
     * Builds an access control client for the given base namespace.
     * @param baseNamespace base namespace of the access control client
     * @return configured access control client
     */
    AccessControlClient build(Namespace baseNamespace);
}
