package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Answers access questions for one operation namespace and one auth context fixed when the checker
 * is created.
 */
public interface AccessChecker {

    /**
     * Checks whether current context has access to a particular namespace
     * @param namespace namespace to check for access
     * @return true if has access, false otherwise
     */
    boolean checkAccess(Namespace namespace);

    /**
     * Checks whether current context has access to an authorizable object
     * @param object object to be checked namespace access against
     * @return true if has access, false otherwise
     */
    boolean checkAccess(Authorizable object);
}
