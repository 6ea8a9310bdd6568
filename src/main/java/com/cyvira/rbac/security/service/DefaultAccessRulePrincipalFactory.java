/*
 * Maps the principal of an access rule to a stored RBAC user or user group, creating or renaming
 * the stored record so it agrees with the identity that the PrincipalValidator reports.
 * getPrincipalForAccessRule validates the principal as a user or as a group. It requires the
 * identity provider id in the request to equal the validator's id, then fetches or creates the
 * matching record. Lookups key on the principal's domain and domain type plus the validator's
 * principal id, so a record found this way may carry an outdated name, which is then overwritten
 * with the validator's name. A user rename is persisted and published as a UserNameChangeEvent,
 * while a group rename is only persisted.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.auditing.client.event.based.events.UserNameChangeEvent;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.dto.BasePrincipalDto;
import com.cyvira.rbac.security.dao.UserDAOImpl;
import com.cyvira.rbac.util.PrincipalSearchParam;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.at.identity.VxATIdentification;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.AccessRule;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;
import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.NoResultException;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default implementation of AT specific principal validation service.
 *
 */
@Component
@Transactional
public class DefaultAccessRulePrincipalFactory implements AccessRulePrincipalFactory {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessRulePrincipalFactory.class);

    @Autowired
    private UserDAOImpl userDao;

    @Autowired
    private PrincipalValidator atPrincipalValidator;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Override
    public BasePrincipal getPrincipalForAccessRule(AccessRule rule, BasePrincipalDto principalDto)
            throws BadRequestException, DataAccessException {
        Validate.isTrue(rule != null, "access rule dto is required to create a new access rule.");

        BasePrincipal principal = null;

        try {
            PrincipalValidationResponse atResponse = null;
            BasePrincipal p = rule.getPrincipal();
            // Any principal that is not a User takes the group path and is cast to
            // UserGroupDetails.
            if (p instanceof User) {
                User user = (User) p;
                atResponse = atPrincipalValidator.validateUserPrincipal(p);

                // The identity check runs before any lookup or write, so a mismatched id never
                // creates or renames a record.
                principalIdentityProviderIdMatches(principalDto, atResponse);

                principal = fetchOrCreateUser(user, atResponse);
            } else {
                atResponse = atPrincipalValidator.validateGroupPrincipal(p);

                principalIdentityProviderIdMatches(principalDto, atResponse);

                principal = fetchOrCreateGroup((UserGroupDetails) p, atResponse);
            }

        } catch (InvalidIdentityException atEx) {
            // InvalidIdentityException is rethrown as it is, so the mismatch reaches the caller as
            // its own error. Any other Exception, including runtime errors from the validator or
            // the DAO, is wrapped in a DataAccessException.
            throw atEx;
        } catch (Exception e) {
            LOGGER.error("failed to resolve principal for access rule: " + e);
            throw new DataAccessException("failed to resolve principal for access rule: ", e);
        }

        return principal;
    }

    private void principalIdentityProviderIdMatches(BasePrincipalDto principalDto,
            PrincipalValidationResponse atResponse) {

        // The check fails when the request carries no identity provider id, when the validator
        // returns no identification, or when the two ids differ. For example, request id "u-17"
        // against validator id "u-18" throws.
        if (principalDto.getIdentityProviderId() == null || atResponse.getAtId() == null
                || !atResponse.getAtId().getAtPrincipalId().equals(principalDto.getIdentityProviderId())) {
            LOGGER.error("User id mismatch found for user: " + principalDto.getPrincipalName()
                    + ". User id provided with API is: " + principalDto.getIdentityProviderId()
                    + ". User id fetched from the VxAT is: "
                    + (atResponse.getAtId() != null ? atResponse.getAtId().getAtPrincipalId() : null));
            LOGGER.error("Access rule has invalid principal, username and userid mismatch found");
            throw new InvalidIdentityException("rbac.error.accessrule.principal.NameIdMismatch");

        }

    }

    /**
     * A new user takes its name from the validator response, and its domain, domain type and
     * principal id from the validator's identification, not from the incoming principal.
     */
    private BasePrincipal fetchOrCreateUser(User principal, PrincipalValidationResponse atResponse) {
        User rbacUser = getRbacConfiguredUser(principal, atResponse);
        if (rbacUser == null) {
            VxATIdentification atId = atResponse.getAtId();
            User newUser = new User(atResponse.getPrincipalName(), atId.getDomainName(), atId.getDomainType(),
                    new AtUserPrincipalIdentification(atId.getAtPrincipalId()));

            rbacUser = createNewUser(newUser);
        } else {
            // The comparison is case-sensitive, so a stored "Alice" against a validator name
            // "alice" still triggers the rename.
            if (!rbacUser.getUsername().equals(atResponse.getPrincipalName())) {
                LOGGER.debug("User name mismatch found in the database. Updating from " + rbacUser.getUsername()
                        + " to " + atResponse.getPrincipalName());
                // The old name is captured before setUsername overwrites it, because the audit
                // event needs both names.
                String oldUserName = rbacUser.getUsername();
                rbacUser.setUsername(atResponse.getPrincipalName());
                User updatedRbacUser = userDao.updateUser(rbacUser);
                String auditDomainName;
                // For the "unixpwd" domain type, matched case-insensitively, the audit domain is
                // the master server name and not the user's stored domain.
                if ("unixpwd".equalsIgnoreCase(rbacUser.getDomainType())) {
                    auditDomainName = getDomainNameForAudit();
                } else {
                    auditDomainName = rbacUser.getDomain();
                }

                eventPublisher.publishEvent(
                        new UserNameChangeEvent(auditDomainName, oldUserName, updatedRbacUser.getUsername()));
                // Returns the user that the DAO returned from the update, not the in-memory
                // instance.
                return updatedRbacUser;
            }
        }

        return rbacUser;
    }

    private String getDomainNameForAudit() {
        String domainName;
        try {
            // If the host lookup throws UnknownHostException, the audit domain falls back to
            // "localhost" and the rename still proceeds.
            domainName = NBUtil.getMasterServerName();
        } catch (UnknownHostException e) {
            LOGGER.debug("failed to get master server name, using localhost as domain name", e);
            domainName = "localhost";
        }
        return domainName;
    }

    private UserGroupDetails fetchOrCreateGroup(UserGroupDetails principal, PrincipalValidationResponse atResponse) {
        UserGroupDetails rbacGroup = getRbacConfiguredGroup(principal, atResponse);
        if (rbacGroup == null) {
            VxATIdentification atId = atResponse.getAtId();
            UserGroupDetails newGroup = new UserGroupDetails(atResponse.getPrincipalName(), atId.getDomainName(),
                    atId.getDomainType(), new AtGroupPrincipalIdentification(atId.getAtPrincipalId()));
            rbacGroup = createNewGroup(newGroup);
        } else {
            // A group rename persists the new name and returns the DAO's result, but publishes no
            // audit event.
            if (!rbacGroup.getGroupName().equals(atResponse.getPrincipalName())) {
                LOGGER.debug("Group name mismatch found in the database. Updating from " + rbacGroup.getGroupName()
                        + " to " + atResponse.getPrincipalName());
                rbacGroup.setGroupName(atResponse.getPrincipalName());
                return userDao.updateUserGroup(rbacGroup);
            }
        }

        return rbacGroup;
    }

    private User getRbacConfiguredUser(User principal, PrincipalValidationResponse atIdInfo) {
        Map<PrincipalSearchParam, Object> searchParams = getUserSearchParam(principal, atIdInfo);
        List<User> users = userDao.findUser(searchParams);
        
        // If several users match, the first one is used. A null or empty result yields null, which
        // makes the caller create a new user.
        if (users != null && !users.isEmpty()) {
            return users.get(0);
        } else {
            return null;
        }
    }

    /**
     * Domain and domain type come from the incoming principal, while the id string comes from the
     * validator. The id type and integer id keys are fixed at 2 and -1.
     */
    private Map<PrincipalSearchParam, Object> getUserSearchParam(User principal,
            PrincipalValidationResponse atIdInfo) {
        Map<PrincipalSearchParam, Object> searchParams = new HashMap<PrincipalSearchParam, Object>();
        searchParams.put(PrincipalSearchParam.USER_DOMAIN, principal.getDomain());
        searchParams.put(PrincipalSearchParam.DOMAIN_TYPE, principal.getDomainType());
        searchParams.put(PrincipalSearchParam.USERID_TYPE, 2);
        searchParams.put(PrincipalSearchParam.USERID_INT, -1);
        searchParams.put(PrincipalSearchParam.USERID_STR, atIdInfo.getAtId().getAtPrincipalId());

        return searchParams;
    }

    private UserGroupDetails getRbacConfiguredGroup(UserGroupDetails principal, PrincipalValidationResponse atGroupIdInfo) {
        try {
            Map<PrincipalSearchParam, Object> searchParams = getGroupSearchParamObjectMap(principal, atGroupIdInfo);
            return userDao.getUserGroup(searchParams);
        } catch (NoResultException e) {
            LOGGER.debug("no group principal record found for [" + principal.getGroupName() + "]");
            return null;
        }
    }

    private Map<PrincipalSearchParam, Object> getGroupSearchParamObjectMap(UserGroupDetails principal,
            PrincipalValidationResponse atGroupIdInfo) {
        Map<PrincipalSearchParam, Object> searchParams = new HashMap<PrincipalSearchParam, Object>();
        searchParams.put(PrincipalSearchParam.GROUP_DOMAIN, principal.getDomain());
        searchParams.put(PrincipalSearchParam.DOMAIN_TYPE, principal.getDomainType());
        searchParams.put(PrincipalSearchParam.GROUPID_TYPE, 2);
        searchParams.put(PrincipalSearchParam.GROUPID_INT, -1);
        searchParams.put(PrincipalSearchParam.GROUPID_STR, atGroupIdInfo.getAtId().getAtPrincipalId());
        return searchParams;
    }

    /**
     * Returns the same object it handed to the DAO.
     */
    private User createNewUser(User principal) {
        userDao.createUser(principal);
        return principal;
    }

    private UserGroupDetails createNewGroup(UserGroupDetails principal) {
        userDao.storeUserGroupDetails(principal);
        return principal;
    }

}
