/*
 * Manages roles and publishes audit events in a Spring transaction. Reads load Role entities from
 * RoleStore and convert them to RoleDto through the shared Converter. Create and update first pass
 * validateRole. They then resolve each requested permission by id, using PermissionService on
 * update and PermissionStore directly on create, so only the id of an incoming permission is used.
 * The name-clash check and the store write run together in synchronized private helpers on this
 * bean. A create, update or delete publishes an audit event only after the store call returns.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.auditing.client.event.based.events.CreateAuditEvent;
import com.cyvira.auditing.client.event.based.events.DeleteAuditEvent;
import com.cyvira.auditing.client.event.based.events.UpdateAuditEvent;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.PermissionDto;
import com.cyvira.rbac.dto.RoleDto;
import com.cyvira.rbac.security.dao.PermissionStore;
import com.cyvira.rbac.security.dao.RoleStore;
import com.cyvira.rbac.security.exception.AccessRuleDataIntegrityException;
import com.cyvira.rbac.security.exception.EntityAlreadyExistsException;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.security.rbac.RoleConstants;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.model.NBUPermission;
import com.cyvira.security.rbac.model.Role;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.NoResultException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultRoleService implements RoleService {

    /**
     * Used on update to turn each requested permission id into a full DTO; its
     * NoEntityFoundException is rethrown as BadRequestException.
     */
    @Autowired
    private PermissionService defaultPermissionService;

    @Autowired
    private RoleStore roleStore;

    /**
     * Used on create to load permission entities by id; the store may return null or throw
     * NoResultException.
     */
    @Autowired
    private PermissionStore defaultPermissionStore;

    @Autowired 
    private Converter converter;

    /**
     * Receives the audit events for create, update and delete.
     */
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRoleService.class);

    @Override
    public Set<RoleDto> getRoles() {
        Set<RoleDto> roles = new HashSet<>();
        for (Role role : getRoleStore().getRoles()) {
            roles.add(convertRoleToDto(role));
        }
        return roles;
    }

    @Override
    public RoleDto getRoleByName(final String roleName) {
        if ((roleName == null) || (roleName.isEmpty())) {
            LOGGER.error("role name cannot be null or empty");
            throw new BadRequestException();
        }

        return convertRoleToDto(findRoleByName(roleName));
    }

    /**
     * A missing role may come back from the store as NoResultException or as null; both map to
     * NoEntityFoundException.
     */
    private Role findRoleByName(final String roleName) {
        Role role = null;
        try {
            role = getRoleStore().getRoleByName(roleName);
        } catch (NoResultException e) {
            LOGGER.error("role with name " + roleName + " was not found");
            throw new NoEntityFoundException();
        }
        if (null == role) {
            LOGGER.error("null value, role with  name " + roleName + " was not found");
            throw new NoEntityFoundException();
        }
        return role;
    }

    @Override
    public RoleDto getRoleById(final Integer roleId) throws RuntimeException {
        // Ids below 1, such as 0 or -5, fail with BadRequestException before the store is queried.
        if ((roleId == null) || (roleId < 1)) {
            LOGGER.error("role id cannot be null or less than 1");
            throw new BadRequestException();
        }

        Role role = getRoleStore().getRoleById(roleId);
        if (null == role) {
            LOGGER.error("role with id " + roleId + " was not found");
            throw new NoEntityFoundException();
        }

        return convertRoleToDto(role);
    }

    @Override
    public void deleteRole(final RoleDto role) throws ForbiddenRequestException, AccessRuleDataIntegrityException {
        // The lookup is by name, not id; a missing role maps to NoEntityFoundException.
        final Role r = findRoleByName(role.getName());

        // Restricted roles are checked before access rules, so a restricted role that also has
        // rules still fails as forbidden.
        if (r.isRestricted()) {
            LOGGER.error("cannot delete a system defined role: " + role.getName());

            throw new ForbiddenRequestException("rbac.error.systemdefined.DeleteNotAllowed");
        }

        // A null or empty access-rule collection lets the delete go ahead.
        if (r.getAccessRules() != null && !r.getAccessRules().isEmpty()) {
            LOGGER.info("Cannot delete a role that is configured for access-rules");

            throw new AccessRuleDataIntegrityException();
        }

        getRoleStore().deleteRole(r);

        // The event carries the caller's DTO, not the entity loaded from the store.
        eventPublisher.publishEvent(new DeleteAuditEvent(role));
    }

    /**
     * Steps, in order: validate the DTO, reconcile the ids, load the existing role, refuse a
     * restricted role, keep a snapshot, rebuild the permissions, then check the name and write.
     * The audit event gets both the snapshot and the new DTO.
     */
    @Override
    public void updateRole(final Integer roleId, final RoleDto role) {
        validateRole(role);

        // The body id may be absent or must equal the URL id. For example, URL id 5 with body id 7
        // fails, while URL id 5 with no body id sets the body id to 5.
        if ((role.getRoleId() != null) && (!role.getRoleId().equals(roleId))) {
            LOGGER.error("role Id in URL and request body is different");
            throw new BadRequestException("common.error.IdMismatchUrlBody");
        }

        // This mutates the caller's DTO, so both the converted Role and the audit event carry the
        // URL id.
        if (role.getRoleId() == null) {
            role.setRoleId(roleId);
        }

        Role existingRole = getRoleStore().getRoleById(roleId);
        if (existingRole == null) {
            LOGGER.error("role not found, id: " + roleId.toString());
            throw new NoEntityFoundException();
        }

        if (existingRole.isRestricted()) {
            LOGGER.error("cannot update system defined role");

            throw new ForbiddenRequestException("rbac.error.systemdefined.UpdateNotAllowed");
        }

        // Converted before any change, so it serves as the "before" state of the audit event.
        RoleDto existingRoleDto = convertRoleToDto(existingRole);

        Set<PermissionDto> refreshedPermissions = new HashSet<>();
        // Only the id of each requested permission is used. An id unknown to PermissionService
        // becomes a BadRequestException on the "permissions" field with the id as its argument.
        for (PermissionDto p : role.getPermissions()) {
            try {
                refreshedPermissions.add(defaultPermissionService.getPermissionById(p.getPermissionId()));
            } catch (NoEntityFoundException e) {
                LOGGER.error("permission " + p.getPermissionId() + " does not exist");
                throw new BadRequestException("permissions", new LocalizableMessage("common.error.IdNotFound", new String[] {p.getPermissionId().toString() }));
            }
        }
        // The caller's original set is emptied, and the DTO then holds only the permissions read
        // back from the store.
        role.getPermissions().clear();
        role.setPermissions(refreshedPermissions);

        Role updatingRole = convertToRole(role);
        updateRole(existingRole, updatingRole);
        
        eventPublisher.publishEvent(new UpdateAuditEvent(existingRoleDto, role));
    }

    /**
     * Synchronized on this bean, so the name check and the write cannot interleave with another
     * update or with createRole's helper.
     */
    private synchronized void updateRole(final Role existingRole, final Role updatingRole) {
        // A name that is unchanged by exact equals skips the check. Any other name fails if the
        // store finds it ignoring case; for example, renaming to "OPS" while "ops" exists throws
        // EntityAlreadyExistsException.
        if ((!updatingRole.getName().equals(existingRole.getName())) &&
            (getRoleStore().roleNameExistsIgnoreCase(updatingRole.getName()))) {
            LOGGER.error("role with name " + updatingRole.getName() + " already exists");

            throw new EntityAlreadyExistsException("name", new LocalizableMessage("common.error.AlreadyExists"));
        }

        getRoleStore().updateRole(updatingRole);
    }

    /**
     * Validates the DTO, refuses a client-supplied id, and converts the DTO. It then rebuilds the
     * permissions from the store, creates the role under the lock, and rereads the role by name.
     * The reread DTO is both returned and audited.
     */
    @Override
    public RoleDto createRole(final RoleDto roleDto) {
        validateRole(roleDto);

        // The id comes from the store, so any id in the request fails on the "id" field.
        if (roleDto.getRoleId() != null) {
            LOGGER.error("cannot specify the id on create role request");
            throw new BadRequestException("id", new LocalizableMessage("common.error.NotAllowedOnCreate"));
        }

        // Kept as the source of requested permission ids, because the converted entity's
        // permission set is cleared next.
        final Set<PermissionDto> permissions = roleDto.getPermissions();

        final Role role = convertToRole(roleDto);

        // Drop the converted permissions; they are resolved from the permission store below
        role.getPermissions().clear();

        for (PermissionDto p : permissions) {
            try {
                // A missing permission may surface either as null or as NoResultException, and
                // both produce the same BadRequestException. The exception thrown for null is not
                // caught by the catch below.
                final NBUPermission perm = defaultPermissionStore.getPermissionById(p.getPermissionId());
                if (perm == null) {
                    LOGGER.error("permission " + p.getPermissionId() + " does not exist");
                    throw new BadRequestException("permissions", new LocalizableMessage("common.error.IdNotFound", new String[] {p.getPermissionId().toString() }));
                }
                
                role.addPermission(perm);
            } catch (NoResultException e) {
                LOGGER.error("No result, permission " + p.getPermissionId() + " does not exist");
                throw new BadRequestException("permissions", new LocalizableMessage("common.error.IdNotFound", new String[] {p.getPermissionId().toString() }));
            }
        }

        // The store write happens under the lock, so two concurrent creates of "Ops" and "ops"
        // cannot both pass the name check.
        createRole(role);

        // The role is read back by name so that the response and the audit event reflect the
        // stored state, including its id.
        final RoleDto createdRole = getRoleByName(role.getName());

        eventPublisher.publishEvent(new CreateAuditEvent(createdRole));

        return createdRole;
    }

    private synchronized void createRole(final Role role) {
        // The match ignores case, so an existing "Admins" blocks a new "admins".
        if (getRoleStore().roleNameExistsIgnoreCase(role.getName())) {
            LOGGER.error("role with name " + role.getName() + " already exists");

            throw new EntityAlreadyExistsException("name", new LocalizableMessage("common.error.AlreadyExists"));
        }

        getRoleStore().createRole(role);
    }

    /**
     * Three rules apply: the name is required, it may not be one of RoleConstants.RESTRICTED_ROLES
     * (reported as already existing), and isSystemDefined must be false.
     */
    private void validateRole(final RoleDto roleDto) {
        if ((roleDto.getName() == null) || (roleDto.getName().isEmpty())) {
            LOGGER.error("role name cannot be empty");
            throw new BadRequestException("name", new LocalizableMessage("common.error.IsRequired"));
        }

        if (RoleConstants.RESTRICTED_ROLES.contains(roleDto.getName())) {
            LOGGER.error("role with name " + roleDto.getName() + " already exists");

            throw new BadRequestException("name", new LocalizableMessage("common.error.AlreadyExists"));
        }

        if (roleDto.getIsSystemDefined()) {
            LOGGER.error("system defined cannot be true");
            throw new BadRequestException("isSystemDefined", new LocalizableMessage("rbac.error.isSystemDefined.IsSystemDefinedNotAllowed"));
        }
    }

    private RoleStore getRoleStore() {
        return roleStore;
    }

    private Role convertToRole(RoleDto r) {
        return converter.convert(r, Role.class);
    }

    private RoleDto convertRoleToDto(Role r) {
        // Null passes through as null, which getRoles would add to its set.
        if (null == r) {
            return null;
        }

        return converter.convert(r, RoleDto.class);
    }
}
