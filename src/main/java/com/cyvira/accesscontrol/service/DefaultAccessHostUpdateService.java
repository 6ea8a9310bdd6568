/*
 * Keeps a workload's host role in step with the workload's current access hosts. The internal
 * update resolves the role from the workload and fetches the current host UUIDs. It grants the
 * role to newly listed hosts, then drops host principals no longer listed, updating each changed
 * host's token access before saving the role. Principals that are not hosts are kept untouched.
 * The class is transactional and the update method is synchronized on the bean.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.exception.AccessHostUpdateException;
import com.cyvira.accesscontrolclient.service.AccessHostUpdateService;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.config.accesshosts.service.AccessHostWorkloadType;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.dao.HostAuthenticationService;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.HostPrincipal;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.utilities.NBCustomRequestScopeAttributes;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;

@Component("accessHostUpdateService")
@Transactional
public class DefaultAccessHostUpdateService implements AccessHostUpdateService, InternalAccessHostUpdateService {

    private final static ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessHostUpdateService.class);

    @Autowired
    private AccessHostIDService accessHostIDService;

    @Autowired
    private ITokenService tokenService;

    @Autowired
    private HostAuthenticationService hostAuthenticationService;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private RoleDao roleDao;

    @Autowired
    private NbuScheduledThreadPool scheduledThreadPoolExecutor;

    @Autowired
    private AccessHostUpdateTask accessHostUpdateTask;

    public void updateAccessHost(String workload) {
        // The workload argument is not passed on; the injected task is scheduled with zero delay
        // on the shared pool.
        scheduledThreadPoolExecutor.schedule(accessHostUpdateTask,0, TimeUnit.SECONDS);
    }

    @Override
    public void updateAccessHostAsWebService(String workload) {
        try {
            // The update runs under the web-service subject. Failures from the callable arrive
            // wrapped in CallableExecutionException and are rewrapped for callers.
            authorizationSubjectManager.executeAsWebService(() -> {
                return updateAccessHostInternal(workload);
            });
        } catch (CallableExecutionException e) {
            throw new AccessHostUpdateException("Failed to update host access.", e);
        }
    }

    /**
     * Synchronization keeps two updates on this bean from interleaving their read-modify-write of
     * the role's principal set.
     */
    protected synchronized Boolean updateAccessHostInternal(String workload) {

        // This installs request attributes on the current thread, so request-scoped beans resolve
        // outside a web request. The finally block resets them so the thread is not left holding
        // them.
        RequestContextHolder.setRequestAttributes(new NBCustomRequestScopeAttributes());
        try {
            Role hostRole = getHostRole(workload);
            List<String> accessHostIDs = accessHostIDService.getAccessHostIDs(workload);

            handleNewlyAddedAccessHosts(hostRole, accessHostIDs);
            handleRemovedAccessHosts(hostRole, accessHostIDs);
        } catch (InvalidInputException |  NBDaoException e) {
            LOGGER.error("Failed to fetch access host list for " + workload);
            throw new AccessHostUpdateException("Failed to fetch access host list.", e);
        } catch (Exception e) {
            throw new AccessHostUpdateException("Failed to update host access.", e);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }

        return Boolean.TRUE;
    }

    private Role getHostRole(String workload) {

        String hostRoleName = getHostRoleName(workload);

        Optional<Role> hostRole = roleDao.getRoleByName(hostRoleName);

        if(!hostRole.isPresent()) {
            throw new AccessHostUpdateException("Host role does not exist for [" + workload + "].");
        }

        return hostRole.get();
    }

    private String getHostRoleName(String workload) {
        AccessHostWorkloadType workloadType = AccessHostWorkloadType.fromName(workload);

        // Only these two workload types have a host role; any other workload throws.
        if(workloadType == AccessHostWorkloadType.AHV) {
            return "accesscontrol.data.role.anyNutanixAccessHost.name";
        } else if(workloadType == AccessHostWorkloadType.ANOMALY) {
            return "accesscontrol.data.role.anomalyAccessHost.name";
        }

        throw new AccessHostUpdateException("Unsupported host access update for [" + workload + "]");
    }

    private void handleNewlyAddedAccessHosts(Role hostRole, List<String> accessHostIds) throws InvalidJwtException {

        List<String> currentHostIds = hostRole.getPrincipals().stream().filter(p-> p instanceof HostPrincipal)
                .map(p -> ((HostPrincipal)p).getHostUUID())
                .collect(Collectors.toList());

        // The filter keeps only IDs the role does not already hold, so rerunning with an unchanged
        // list grants nothing. The Set also collapses duplicate IDs.
        Set<String> newAccessHostIds = accessHostIds.stream()
                .filter(id -> !currentHostIds.contains(id))
                .collect(Collectors.toSet());

        for (String hostUUID: newAccessHostIds) {
            // Role assignment and token update happen per host. A failure part-way aborts the loop
            // and the rest of the update.
            hostAuthenticationService.assignRoleToHostPrincipal(hostAuthenticationService.getHostPrincipalByUUID(hostUUID), hostRole);
            tokenService.updateHostAccessWithNewRoles(hostUUID, Arrays.asList(hostRole.getId()));
            LOGGER.debug("Added access for host [" + hostUUID +"]");
        }
    }

    private void handleRemovedAccessHosts(Role hostRole, List<String> accessHostIds) throws NotInRepositoryException, InvalidJwtException {
        // Keep every non-host principal and each host still listed. For example, with user U and
        // hosts A and B on the role and IDs [B, C], this keeps {U, B} and removes [A].
        Set<BasePrincipal> updatedPrincipals = hostRole.getPrincipals().stream()
                .filter(p-> !(p instanceof HostPrincipal) || accessHostIds.contains(((HostPrincipal)p).getHostUUID()))
                .collect(Collectors.toSet());

        List<String> removedHostIds = hostRole.getPrincipals().stream().filter(p -> p instanceof HostPrincipal)
                .filter(p -> !accessHostIds.contains(((HostPrincipal) p).getHostUUID()))
                .map(p -> ((HostPrincipal) p).getHostUUID())
                .collect(Collectors.toList());

        for (String hostUUID: removedHostIds) {
            tokenService.updateHostAccessWithRemovedRoles(hostUUID, Arrays.asList(hostRole.getId()));
            LOGGER.debug("Removed access from host [" + hostUUID +"]");
        }
        // Membership is replaced and persisted only after all removed hosts' tokens have been
        // updated.
        hostRole.setPrincipals(updatedPrincipals);
        roleDao.updateRole(hostRole);
    }
}
