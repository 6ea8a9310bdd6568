/*
 * Declares lookup and registration of operations by Namespace, a check on cached operations, and
 * setup of a disk cache.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Optional;

public interface OperationCache {
    Optional<CachedOperation> getOperation(Namespace operation);

    void addOperation(Namespace operationName);

    void addOperation(Namespace operation, int i);

    boolean isInterestingOperation(CachedOperation op);

    void ensureDiskCacheExists();
}
