package com.cyvira.recovery.rbac;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.List;

/**
 * Generic helper class to perform recovery access checks.
 */
public interface RecoveryCommandHelper<T extends Authorizable> {
    /**
     * Checks if the user has a series of access permissions to a particular recoverable object.
     *
     * @param operations        Namespaces recoverable object
     * @param authorizableModel the object to check access for
     * @return boolean indicating if the user has access permission list.
     */
    public boolean checkAccess(List<Namespace> operations, T authorizableModel);

    /**
     * Checks if the user has a particular access permission to a recoverable object.
     *
     * @param operation         Namespaces recoverable object
     * @param authorizableModel the object to check access for
     * @return boolean indicating if the user has access permission
     */
    public boolean checkSingularAccess(Namespace operation, T authorizableModel);
}
