/*
 * Decides whether the current subject may read the data of the host with a given UUID. Access is
 * granted at once when the subject has view permission on the hosts manage namespace. Otherwise it
 * is granted only when the subject holds the machine or MSDP host role and its principal equals
 * the requested UUID. Permission checks come from HostsConfigAccessControl, the principal and role
 * IDs from AuthorizationSubjectManager, and the role definitions from HostTypeRoles.
 */
package com.cyvira.config.hosts.controller;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.config.hosts.accesscontrol.HostsConfigAccessControl;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;
import com.cyvira.config.hosts.service.HostTypeRoles;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultHostAccessValidator implements HostAccessValidator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultHostAccessValidator.class);

    private @Autowired AuthorizationSubjectManager authorizationSubjectManager;
    private @Autowired HostsConfigAccessControl hostsConfigAccessControl;
    private @Autowired HostTypeRoles hostTypeRoles;

    public DefaultHostAccessValidator() {
        String who = "DefaultHostAccessValidator - ";
        LOGGER.debug(who + "initializing");
    }

    /**
     * Every denial returns false rather than throwing and logs the reason at error level. Example:
     * a host principal "h1" asking for uuid "h1" passes; asking for "h2" fails; a null uuid or
     * null principal also fails.
     */
    @Override
    public boolean isValidMachineAccess(String uuid) {
        String who = "isValidMachineAccess - ";
        Boolean isAuthorized = true;

        if (hostsConfigAccessControl.checkAccess(RootNamespaces.VIEW, HostsNamespaceConstants.MANAGE_BASE_NAMESPACE)) {
            LOGGER.debug(who + "Authorization passed.");
            isAuthorized = true;
        } else if (isMachineOrMsdpHostPrincipal()) {
            String originatorId = authorizationSubjectManager.getPrincipal();
            if (Objects.nonNull(uuid) && Objects.nonNull(originatorId)) {
                if (uuid.equals(originatorId)) {
                    LOGGER.debug(who + "Authorization passed, host can fetch its own data, received originator id: " +
                            originatorId);
                    isAuthorized = true;
                } else {
                    LOGGER.error(who + "Authorization failed: Get was tried from different UUID." +
                            "Expected originator ID [" + uuid + "] found [" + originatorId + "]");
                    isAuthorized = false;
                }
            } else {
                LOGGER.error(who + "Authorization failed: Get was tried with either originator ID or UUID as null");
                isAuthorized = false;
            }
        } else {
            LOGGER.error(who + "Authorization failed, proper access not present and not machine access");
            isAuthorized = false;
        }

        return isAuthorized;
    }

    /**
     * True when the subject's role IDs contain the machine role's ID or the MSDP role's ID. A role
     * counts only when HostTypeRoles returns it, so a role it does not return never matches.
     */
    private boolean isMachineOrMsdpHostPrincipal() {
        List<Integer> roleIds = authorizationSubjectManager.getAuthorizationContext().getRoleIds();
        return ((hostTypeRoles.getMachineRole().isPresent() && roleIds.contains(hostTypeRoles.getMachineRole().get().getId())) ||
                (hostTypeRoles.getMsdpRole().isPresent() && roleIds.contains(hostTypeRoles.getMsdpRole().get().getId())));
    }
}
