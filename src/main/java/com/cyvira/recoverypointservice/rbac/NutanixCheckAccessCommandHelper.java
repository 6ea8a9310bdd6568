package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.HypervisorNamespaceConstants;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * This class implements the check access mechanism for Nutanix assets.
 */
@Component
public class NutanixCheckAccessCommandHelper {
  private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixCheckAccessCommandHelper.class);

  /**
   * Either recover or granular restore is enough, but only after the view check in checkAccess has
   * passed.
   */
  private static final List<Namespace> ACCESS_OPERATIONS = Arrays.asList(
          HypervisorNamespaceConstants.OPERATION_NTNX_ASSETS_RECOVER,
          HypervisorNamespaceConstants.OPERATION_NTNX_ASSETS_GRANULAR_RESTORE
  );

  @Autowired
  private AuthorizationSubjectManager objectAuthorizationSubjectManager;

  @Autowired
  @Qualifier("ntnxLazyAccessControlClient")
  private LazyAccessControlClient objectLazyAccessControlClient;

  /**
   * This method checks the access of a user for Nutanix assets.
   *
   * @param object Object on which check access is performed.
   * @return Returns true if user is permitted to view and recover Nutanix assets.
   */
  public boolean apply(final Authorizable object) {
    return this.checkAccess(ACCESS_OPERATIONS, object);
  }

  /**
   * Method in order to perform access check for provided operations and Nutanix asset.
   *
   * @param operations Operations related to user
   * @param object     Class containing the assets for which the check is supposed to be performed
   * @return Returns whether the user is permitted to view the Nutanix recovery points.
   */
  public boolean checkAccess(
          List<Namespace> operations, final Authorizable object) {
    // View is required whatever operations are passed in. Without it, no operation is checked and
    // the result is false.
    if(!this.checkSingularAccess(RootNamespaces.VIEW, object)) {
      LOGGER.error("check access failed for operation following : " + RootNamespaces.VIEW);
      return false;
    }
    // After view passes, the first permitted operation grants access. An empty list returns false
    // even when view is allowed.
    for (Namespace eachOperation : operations) {
      if(this.checkSingularAccess(eachOperation, object)) {
        LOGGER.debug("Access granted for operation following : " + eachOperation);
        return true;
      } else {
        LOGGER.error("check access failed for operation following : " + eachOperation);
      }
    }
    LOGGER.error("Check access failed to view recovery points");
    return false;
  }

  /**
   * Helper method to perform the access check using objectLazyAccessControlClient.
   *
   * @param operation Operation for which access check has to be performed.
   * @param object    Object on which access check is performed.
   * @return Returns whether operation is allowed or not.
   */
  private boolean checkSingularAccess(final Namespace operation, final Authorizable object) {
    LOGGER.debug("calling lazyAccessControlClient in order to check access for " +
            "given operation");
    // The authorization context is fetched for each check, so view and each operation are
    // evaluated against the current subject.
    return this.objectLazyAccessControlClient.checkAccess(operation, object,
            this.objectAuthorizationSubjectManager.getAuthorizationContext());

  }
}
