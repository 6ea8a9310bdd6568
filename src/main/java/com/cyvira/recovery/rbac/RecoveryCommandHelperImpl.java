/*
 * Runs recovery permission checks by asking an access-control client whether the current
 * authorization context may perform an operation on an object. checkAccess loops over the
 * requested operations through checkSingularAccess. Subclasses must assign accessControlClient and
 * baseNamespace in their constructors before any check runs.
 */
package com.cyvira.recovery.rbac;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** Class to perform recovery access checks. */
public abstract class RecoveryCommandHelperImpl<T extends Authorizable> implements RecoveryCommandHelper<T> {

  private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryCommandHelperImpl.class);
  protected Namespace baseNamespace;
  protected AccessControlClient accessControlClient;
  @Autowired private AuthorizationSubjectManager authorizationSubjectManager;
  @Autowired protected ApplicationContext applicationContext;

  @Override
  public boolean checkAccess(List<Namespace> operations, T authorizableModel) {
    // Every operation must pass: the loop stops at the first denial, and an empty list returns
    // true.
    for (Namespace operation : operations) {
      if (!checkSingularAccess(operation, authorizableModel)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean checkSingularAccess(Namespace operation, T authorizableModel) {
    // The authorization context is read from the subject manager on every call.
    return accessControlClient.checkAccess(
        operation, authorizableModel, authorizationSubjectManager.getAuthorizationContext());
  }
}
