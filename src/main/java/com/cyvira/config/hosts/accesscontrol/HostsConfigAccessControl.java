package com.cyvira.config.hosts.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HostsConfigAccessControl
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostsConfigAccessControl.class);

    @Autowired
    private AccessControl accessControl;
    private AccessControlClient accessControlClient;
    /**
     * Constructor for {@code HostsConfigAccessControl}
     */
    public HostsConfigAccessControl(final AccessControl accessControl)
    {
        String who = "HostsConfigAccessControl - ";
        LOGGER.debug(who + "initializing");

        // The client is bound to the manage base namespace once, so every check through this bean
        // is scoped to it.
        accessControlClient = accessControl.getAccessControlClient(HostsNamespaceConstants.MANAGE_BASE_NAMESPACE);
    }

    /**
     * Check if we have access for operationNamespace on object.
     * @param operationNamespace
     * @param object
     * @return true if access is allowed for namespace on object, false otherwise.
     */
    public boolean checkAccess(final Namespace operationNamespace, final Authorizable object)
    {
        // Delegates the decision; no local caching or logging of the result.
        return accessControlClient.checkAccess(operationNamespace, object);
    }

}
