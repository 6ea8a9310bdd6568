/*
 * AccessChecker that allows every check, for both namespaces and authorizables. It never reads its
 * argument; StubAccessControlClient hands out this checker.
 */
package com.cyvira.accesscontrol.checkaccess;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

public class AccessGrantedAccessChecker implements AccessChecker {

    @Override
    public boolean checkAccess(Namespace absoluteNamespace) {
        return true;
    }

    @Override
    public boolean checkAccess(Authorizable authorizable) {
        return true;
    }
}
