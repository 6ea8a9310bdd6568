/*
 * Checks a workload against a list of operations through one access control client shared by all
 * callers. checkAccess walks the operations in order and stops at the first denial. Each single
 * check runs under one static lock and asks the client for a decision using the current
 * authorization context.
 */
package com.cyvira.resiliencyservice.rbac;

import com.cyvira.accesscontrol.checkaccess.DefaultClientFactory;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.resiliencyservice.service.ResiliencyService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ManagedWorkloadsViewCommandHelper {
    /**
     * Log entries are written under the ResiliencyService logger category, not under this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyService.class);
    /**
     * Static, so every check across all instances is serialized, including the client's
     * checkAccess call.
     */
    private static final Object LOCK = new Object();
    private AccessControlClient accessControlClient = null;

    @Autowired private AuthorizationSubjectManager authorizationSubjectManager;
    @Autowired private DefaultClientFactory clientFactory;


    public boolean checkAccess(final List<Namespace> operations, Workload workload) {
        boolean access;
        // An empty operation list grants access because the loop never runs; with the VIEW list
        // alone, one check decides.
        for (Namespace operation : operations) {
            access = checkSingularAccess(operation, workload);
            if (!access) {
                return false;
            }
        }

        return true;
    }

    private boolean checkSingularAccess(final Namespace operation, final Workload workload) {
        synchronized (LOCK) {
            try {
                // The access control client is built lazily on first use
                if (accessControlClient == null) {
                    accessControlClient =
                            clientFactory.build(new Namespace("ASSETS", "VMWARE"));
                }
            } catch (IllegalArgumentException e) {
                // If building the client fails, access is denied and the client stays null, so the
                // next call tries to build it again.
                LOGGER.error(e.getMessage());
                return false;
            }

            return accessControlClient.checkAccess(
                    operation, workload, authorizationSubjectManager.getAuthorizationContext());
        }
    }
}
