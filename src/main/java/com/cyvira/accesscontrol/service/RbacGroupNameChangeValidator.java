package com.cyvira.accesscontrol.service;

import com.cyvira.auditing.client.event.based.events.UserNameChangeEvent;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.dao.GroupAuthenticationSupport;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides the validation helper logic to validate if an RBAC group id is configured correctly by
 * comparing RBAC group name and its corresponding AT group name.
 */
@Component
public class RbacGroupNameChangeValidator extends RbacPrincipalNameChangeValidator {
  @Autowired
  private GroupAuthenticationSupport groupAuthenticationSupport;
  private static final ILogger LOGGER = LoggerFactory.getLogger(RbacGroupNameChangeValidator.class);

  /**
   * Checks if an RBAC group configured with the AT group id matches the group from the database.
   *
   * @param providedGroup the infromation related to RBAC group which needs to be validated
   * @param atResponse the response containing the information from AT with group name and id inside
   * @return null if no RBAC group matched against the provided group and othewise returns the RBAC
   *         group.
   */
  public UserGroupDetails configuredRbacGroupMatches(UserGroupDetails providedGroup,
                                                     PrincipalValidationResponse atResponse) {

    // The AT principal ID replaces the provided group's identity so the database lookup is by
    // identity provider ID, not by name.
    AtGroupPrincipalIdentification groupAtID = new AtGroupPrincipalIdentification(
            atResponse.getAtId().getAtPrincipalId());

    // Mutates the caller's object before the lookup.
    providedGroup.setAtId(groupAtID);
    UserGroupDetails rbacGroup = getRbacGroup(providedGroup);
    // A null result means no RBAC group is configured for this AT ID and nothing is updated.
    if (rbacGroup != null && !rbacGroup.getGroupName().equals(atResponse.getPrincipalName())) {
      // Only a name difference triggers the update; a matching name leaves the stored group and
      // domain untouched.
      updateGroupName(atResponse, rbacGroup);
    }
    return rbacGroup;
  }

  private UserGroupDetails getRbacGroup(UserGroupDetails groupSearchInfo) {
    return groupAuthenticationSupport.getGroupByIdentityProviderId(groupSearchInfo);
  }

  /**
   * Changes the returned group object in place and publishes an audit event; persisting the change
   * is left to the caller or the entity's persistence context.
   */
  private void updateGroupName(PrincipalValidationResponse atResponse, UserGroupDetails rbacGroup) {
    // Captured before the setter so the audit event records both old and new names.
    String oldGroupName = rbacGroup.getGroupName();
    LOGGER.debug("Group name mismatch found in the database. Updating from " + oldGroupName + " to "
            + atResponse.getPrincipalName());
    rbacGroup.setGroupName(atResponse.getPrincipalName());
    rbacGroup.setDomain(atResponse.getAtId().getDomainName());
    // Domain is set first because the audit domain is computed from the new domain value.
    String auditDomainName = getAuditDomainName(rbacGroup.getDomain(), rbacGroup.getDomainType());
    eventPublisher
            .publishEvent((new UserNameChangeEvent(auditDomainName, oldGroupName, rbacGroup.getGroupName())));
  }
}
