/*
 * Runs MSSQL access checks through one access control client, built on first use from the MSSQL
 * base object namespace and then reused. checkAccess demands every listed operation, while
 * checkSingularAccess asks the client about one operation on a recovery point model with the
 * current user's authorization context.
 */
package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrol.checkaccess.DefaultClientFactory;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.model.DarsMssqlRecoveryPointsModel;
import com.cyvira.recoverypointservice.service.MssqlRecoveryPointService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MssqlRecoveryPointViewCommandHelper {
	private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlRecoveryPointService.class);
	
	private static final Object LOCK = new Object();
	private AccessControlClient accessControlClient = null;
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	@Autowired
	private DefaultClientFactory clientFactory;	
	
	public boolean checkAccess(final List<Namespace> operations, DarsMssqlRecoveryPointsModel recoveryPointModel) {
		
		// Stops at the first denied operation; an empty list grants access because no check runs.
		for (Namespace operation : operations) {
            if (!this.checkSingularAccess(operation, recoveryPointModel)) {
                return false;
            }
        }
        return true;
    }
	
	public boolean checkSingularAccess(final Namespace operation,  DarsMssqlRecoveryPointsModel recoveryPointModel) {
        // Holding the shared lock makes the null check and the build one step, so concurrent first
        // calls build the client only once.
        synchronized (LOCK) {
            try {
            	if (this.accessControlClient == null) {
                    this.accessControlClient = this.clientFactory.build(MssqlNamespaces.BASE_OBJECT_NAMESPACE);
                }
            }
            catch (IllegalArgumentException e) {
                // If the factory rejects the namespace, the check denies access and the field
                // stays null, so the next call tries to build the client again.
                LOGGER.error(e.getMessage());
                return false;
            }
        }

        return this.accessControlClient.checkAccess(operation, recoveryPointModel,
                this.authorizationSubjectManager.getAuthorizationContext());
    }
}
