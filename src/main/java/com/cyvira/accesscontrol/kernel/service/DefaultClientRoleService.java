/*
 * Looks up roles by name or id as RoleDto, and gives each host UUID its own per-host role.
 * getOrCreateHostRole runs in a new transaction under an instance-wide lock that is released once
 * that transaction ends. It loads the host principal and returns the role the principal already
 * holds under the per-host name. Otherwise it finds or creates that role, assigns it to the
 * principal and adds its id to the host's token access.
 */
package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.domain.RoleType;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.HostRoleService;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.dao.HostAuthenticationService;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.model.HostPrincipal;
import com.cyvira.security.rbac.service.ITokenService;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
@Transactional
public class DefaultClientRoleService implements HostRoleService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultClientRoleService.class);

    @Autowired
    private RoleDao roleDao;

    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private HostAuthenticationService hostAuthenticationService;

    @Autowired
    private ITokenService tokenService;

    /**
     * Shared by every getOrCreateHostRole call on this bean instance; it is held from entry until
     * that call's REQUIRES_NEW transaction completes, so two concurrent calls cannot both find no
     * role and create it.
     */
    private final ReentrantLock hostRoleLock = new ReentrantLock();

    public Optional<RoleDto> getHostTypeRole(final String hostTypeRoleName) {
        return roleDao.getRoleByName(hostTypeRoleName)
                .map(r -> accessControlConverter.convert(r, RoleDto.class));
    }

    public Optional<RoleDto> getRoleById(Integer id) {
        Optional<Role> roleById = roleDao.getRoleById(id);
        return roleById.map(r -> accessControlConverter.convert(r, RoleDto.class));
    }

    /**
     * {@inheritDoc}
     * Holds a lock until its own transaction completes so concurrent calls do not create the role twice.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public RoleDto getOrCreateHostRole(String hostUUID) {
        hostRoleLock.lock();
        try {
            // afterCompletion fires on commit and on rollback alike, so the lock is released
            // whichever way the transaction ends; registering needs the active transaction
            // synchronization that REQUIRES_NEW opens.
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCompletion(int status) {
                    hostRoleLock.unlock();
                }
            });
        } catch (RuntimeException e) {
            hostRoleLock.unlock();
            throw e;
        }
        // For hostUUID "abc" the role name is "HostRoleForID.abc".
        String hostRoleName = "HostRoleForID." + hostUUID;
        HostPrincipal hostPrincipal = getOrCreateHostPrincipal(hostUUID);

        Optional<Role> hostRole = hostPrincipal.getHostUUIDRole(hostRoleName);

        if (hostRole.isPresent()) {
            return accessControlConverter.convert(hostRole.get(), RoleDto.class);
        } else {
            // Only reached when the principal does not yet hold the per-host role; the role is
            // assigned before the token update so the update refers to a role already linked to
            // the host.
            Role hostUUIDRole = assignHostUUIDRole(hostRoleName, hostPrincipal);
            updateHostAccess(hostUUID, hostUUIDRole);
            return accessControlConverter.convert(hostUUIDRole, RoleDto.class);
        }
    }

    private HostPrincipal getOrCreateHostPrincipal(String hostUUID) {
        return hostAuthenticationService.getHostPrincipalByUUID(hostUUID);
    }

    /**
     * The token update sends a one-element list holding only the new role's id; an
     * InvalidJwtException becomes an unchecked IllegalStateException.
     */
    private void updateHostAccess(String hostUUID, Role hostUUIDRole) {
        try {
            tokenService.updateHostAccessWithNewRoles(hostUUID, Arrays.asList(hostUUIDRole.getId()));
        } catch (InvalidJwtException e) {
            LOGGER.error("Failed to update host access with the new role", e);
            throw new IllegalStateException("Failed to update the host access with the new host role created.", e);
        }
    }

    private Role assignHostUUIDRole(String hostRoleName, HostPrincipal hostPrincipal) {
        Role hostUUIDRole = getOrCreateHostRoleByName(hostRoleName);
        hostAuthenticationService.assignRoleToHostPrincipal(hostPrincipal, hostUUIDRole);
        return hostUUIDRole;
    }

    /**
     * Reuses a role that already exists by this name even if no principal holds it, so no second
     * role with that name is created. A new role is marked system-defined with type HOST_ID, and a
     * ConflictingRequestException from the create becomes an IllegalStateException.
     */
    protected Role getOrCreateHostRoleByName(String hostRoleName) {
        Optional<Role> existingRole = roleDao.getRoleByName(hostRoleName);

        if (existingRole.isPresent()) {
            return existingRole.get();
        }

        Role createRole = new Role(hostRoleName);
        createRole.setSystemDefined(Boolean.TRUE);
        createRole.setRoleType(RoleType.HOST_ID);

        try {
            return roleDao.createRole(createRole);
        } catch (ConflictingRequestException e) {
            LOGGER.error("Failed to create host role", e);
            throw new IllegalStateException("Failed to create host role", e);
        }
    }
}
