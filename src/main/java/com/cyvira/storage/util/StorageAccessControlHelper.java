/*
 * Runs access checks on storage entities with the client for the STORAGE base namespace and the
 * caller's authorization context. One method tests a single object, and the other filters a list
 * down to the objects the caller may use.
 */
package com.cyvira.storage.util;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

public class StorageAccessControlHelper {

    private StorageAccessControlHelper() {
    }

    /**
     * Returns the checkAccess result unchanged: ret starts true and becomes false only when
     * checkAccess denies. The client is looked up again on every call.
     */
    public static boolean checkStorageEntityAccess(AccessControl accessControl, Authorizable object, AuthorizationSubjectManager authorizationSubjectManager, Namespace operationNamespace) {
        boolean ret = true;
        final AccessControlClient acClient = accessControl.getAccessControlClient(StorageConstants.BASE_NAMESPACE);
        if (!acClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
            ret = false;
        }
        return ret;
    }

    /**
     * Delegates to filterAllowed with the same base-namespace client and context; the caller gets
     * whatever list filterAllowed returns.
     */
    public static List<Authorizable> filterStorageEntityListByAccess(AccessControl accessControl, List<Authorizable> objects, AuthorizationSubjectManager authorizationSubjectManager, Namespace operationNamespace) {
        final AccessControlClient acClient = accessControl.getAccessControlClient(StorageConstants.BASE_NAMESPACE);
        return acClient.filterAllowed(operationNamespace, objects, authorizationSubjectManager.getAuthorizationContext());
    }
}
