package com.cyvira.accesscontrol.service;

import com.cyvira.auditing.client.event.based.events.UserNameChangeEvent;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.dao.AuthenticationDao;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides the validation helper logic to validate if an RBAC user is configured correctly by
 * comparing RBAC user name and its corresponding AT user name.
 */
@Component
public class RbacUserNameChangeValidator extends RbacPrincipalNameChangeValidator {

  @Autowired
  private AuthenticationDao authenticationDao;

  private static final ILogger LOGGER = LoggerFactory.getLogger(RbacUserNameChangeValidator.class);

  /**
   * Checks if an RBAC user configured with the AT user id matches the user from the database.
   *
   * @param providedUser the infromation related to RBAC user which needs to be validated
   * @param atResponse   the response containing the information from AT with user name and id inside
   * @return null if no RBAC user matched against the provided user and othewise returns the RBAC
   * user.
   */
  public User configuredRbacUserMatches(User providedUser, PrincipalValidationResponse atResponse) {

    // The lookup key becomes the AT principal ID, so the user is found even when the stored
    // username is out of date.
    AtUserPrincipalIdentification userAtId = new AtUserPrincipalIdentification(
            atResponse.getAtId().getAtPrincipalId());

    // Mutates the caller's User before the lookup.
    providedUser.setAtId(userAtId);
    User rbacUser = getRbacUser(providedUser);
    // A null result means no RBAC user is configured for this AT ID; the method then returns null
    // without changes.
    if (rbacUser != null && !rbacUser.getUsername().equals(atResponse.getPrincipalName())) {
      // Runs only when the names differ, so repeated calls with an unchanged name publish no
      // events.
      updateUserName(atResponse, rbacUser);
    }
    return rbacUser;
  }

  private User getRbacUser(User userSearchInfo) {
    return authenticationDao.getUserByIdentityProviderId(userSearchInfo);
  }

  /**
   * Updates username and domain on the returned User and publishes an audit event; saving the
   * entity is not done here.
   */
  private void updateUserName(PrincipalValidationResponse atResponse, User rbacUser) {
    // Kept before the setter so the event carries the old name.
    String oldUserName = rbacUser.getUsername();
    LOGGER.debug("User name mismatch found in the database. Updating from " + oldUserName + " to "
            + atResponse.getPrincipalName());
    rbacUser.setUsername(atResponse.getPrincipalName());
    // Must precede the audit-domain lookup, which reads the new domain.
    rbacUser.setDomain(atResponse.getAtId().getDomainName());
    String auditDomainName = getAuditDomainName(rbacUser.getDomain(), rbacUser.getDomainType());
    eventPublisher
        .publishEvent((new UserNameChangeEvent(auditDomainName, oldUserName, rbacUser.getUsername())));
  }
}
