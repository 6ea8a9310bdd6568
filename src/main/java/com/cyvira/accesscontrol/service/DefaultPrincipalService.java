/*
 * Works out the roles a principal holds for the access-control API. The caller's view access is
 * checked, then the principal is validated. Roles assigned directly are merged with roles granted
 * through the identity groups that the validator reports. The merged set is filtered to what the
 * caller may view and converted to DTOs. If no administrator role remains but the admin-user check
 * on the principal's name, domain and group names passes, the administrator role is appended.
 */
package com.cyvira.accesscontrol.service;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbsl.AuthModeEnumWrapper;
import com.cyvira.nbsl.valuetypes.UserInfoImpl;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.dao.GroupAuthenticationSupport;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;
import com.cyvira.webapp.gateway.dao.AdminUserDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Principal service for the AccessControl APIs.
 */
@Service("principalService")
@Transactional
public class DefaultPrincipalService extends BaseAccessControlService implements PrincipalService {
    @Autowired
    private AccessControlAccessManager accessManager;

    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private PrincipalFactory principalFactory;

    /**
     * Reports a user principal's identity-provider groups; both the group-role lookup and the
     * admin check query it separately.
     */
    @Autowired
    private PrincipalValidator atPrincipalValidator;

    @Autowired
    private GroupAuthenticationSupport groupAuthenticationSupport;

    @Autowired
    private RoleService roleService;

    @Autowired
    private AdminUserDao adminUserDao;

    @Override
    public List<RoleDto> getRolesForPrincipal(final BasePrincipalDto principalDto)
        throws NotInRepositoryException {
        BasePrincipal validatedPrincipal = getValidatedPrincipal(principalDto);

        // A set so that a role held both directly and through a group, or through several groups,
        // appears once.
        Set<Role> effectiveRoles = new HashSet<>();
        effectiveRoles.addAll(validatedPrincipal.getRoles());
        effectiveRoles.addAll(getRolesGrantedByGroups(validatedPrincipal));

        // Only roles the caller may view under the VIEW namespace go on to be converted; each
        // resulting DTO is then passed to filterRelated before collection.
        List<RoleDto> principalRoles = accessManager.filter(
                RootNamespaces.VIEW,
                effectiveRoles.stream()
        )
                .map(this::convertRoleToDto)
                .peek(roleDto -> accessManager.filterRelated(roleDto))
                .collect(Collectors.toList());

        // The cheap list check runs first, so the validator and DAO behind the admin-user check
        // are only queried when the administrator role is absent.
        if (!containsAdminRole(principalRoles) && isAdminUser(validatedPrincipal)) {
            // If no role has the administrator ID, nothing is added.
            roleService.getRoleById(RoleConstants.ADMINISTRATOR_ROLE_ID)
                    .ifPresent(principalRoles::add);
        }

        return principalRoles;
    }

    private BasePrincipal getValidatedPrincipal(final BasePrincipalDto principalDto)
            throws NotInRepositoryException {

        // Missing view access on principals is reported the same way as an invalid principal, as
        // not being in the repository.
        if (!accessManager.checkAccess(RootNamespaces.VIEW,
                AccessControlNamespaces.PRINCIPALS_NS)) {
            throw new NotInRepositoryException();
        }

        try {
            return principalFactory.validatePrincipal(principalDto);
        } catch (InvalidInputException ex) {
            // Invalid input is rethrown as not-in-repository, with the original as cause.
            throw new NotInRepositoryException(ex);
        }
    }

    private Set<Role> getRolesGrantedByGroups(final BasePrincipal principal) {
        Set<Role> groupRoles = new HashSet<>();
        PrincipalValidationResponse atResponse = atPrincipalValidator.validateUserPrincipal(
                principal);
        // Each reported group is looked up in the RBAC store by domain, domain type and
        // identity-provider principal ID; groups with no RBAC match add no roles.
        for (PrincipalValidationResponse group : atResponse.getGroups()) {
            AtGroupPrincipalIdentification groupAtID = new AtGroupPrincipalIdentification(
                    group.getAtId().getAtPrincipalId());
            UserGroupDetails providedGroup = new UserGroupDetails(
                    group.getPrincipalName(),
                    group.getAtId().getDomainName(),
                    group.getAtId().getDomainType(),
                    groupAtID
            );
            UserGroupDetails rbacGroup = groupAuthenticationSupport
                    .getGroupByIdentityProviderId(providedGroup);
            if (rbacGroup != null) {
               groupRoles.addAll(rbacGroup.getRoles());
            }
        }

        return groupRoles;
    }

    private boolean isAdminUser(final BasePrincipal principal) {
        List<String> groups = getUserGroups(principal)
                .stream()
                .map(group -> group.getDomain() + "\\" + group.getPrincipalName())
                .collect(Collectors.toList());

        UserInfo userInfo = new UserInfoImpl();
        userInfo.userName = principal.getPrincipalName();
        userInfo.domainName = principal.getDomain();
        // The principal's domain type selects the authentication mode passed to the admin-user
        // check.
        userInfo.authType = AuthModeEnumWrapper.getAuthMode(principal.getDomainType());

        return adminUserDao.isAdminUser(userInfo, groups);
    }

    private List<GroupPrincipalDto> getUserGroups(final BasePrincipal principal) {
        PrincipalValidationResponse atResponse = atPrincipalValidator.validateUserPrincipal(
                principal);

        // Each group is packed into a colon-separated string of domain, name, domain type and
        // identity-provider ID, for example CORP:ops:<type>:<id>.
        return atResponse.getGroups().stream().map(group ->
                        new GroupPrincipalDto(
                            group.getAtId().getDomainName() + ":"
                                    + group.getPrincipalName() + ":"
                                    + group.getAtId().getDomainType() + ":"
                                    + group.getAtId().getAtPrincipalId()))
                .collect(Collectors.toList());
    }

    private boolean containsAdminRole(final List<RoleDto> roles) {
        // Matches on role ID only, so a role renamed elsewhere still counts as administrator.
        return roles.stream().anyMatch(role ->
                role.getId().equals(RoleConstants.ADMINISTRATOR_ROLE_ID));
    }

    private RoleDto convertRoleToDto(final Role role) {
        // A null role maps to a null DTO rather than reaching the converter.
        if (role == null) {
            return null;
        }

        return accessControlConverter.convert(role, RoleDto.class);
    }
}
