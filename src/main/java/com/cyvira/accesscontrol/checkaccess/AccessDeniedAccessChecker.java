/*
 * AccessChecker that refuses every check, for both namespaces and authorizables. It never reads
 * its argument, so a null argument also gets false.
 */
package com.cyvira.accesscontrol.checkaccess;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

public class AccessDeniedAccessChecker implements AccessChecker {

    @Override
    public boolean checkAccess(Namespace absoluteNamespace) {
        return false;
    }

    @Override
    public boolean checkAccess(Authorizable authorizable) {
        return false;
    }
}
